/*
 * Holds several GoGameFrame views in one tabbed window, each tab titled with the name of the user
 * in the role opposite the viewer's, and flags tabs needing the user's action with the selection
 * background color. Listeners on each board and session call updateTabColor, which sets that color
 * and, when the keep-selected box is ticked, moves the selection off a tab that stopped needing
 * action to the next flagged one. If none is flagged, pendingSelect makes the next tab to become
 * flagged be selected, and any tab change clears it. Closing all games waits until each is over or
 * scoring, and the box's state is stored on dispose.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A frame that displays a tabbed set of game frames.
 */
public class TabbedGameDialog extends BaseFrame {

    /**
     * This is the Preferences key for the keep-selected checkbox. It is read in the constructor and
     * written in dispose.
     */
    private final String storageKey = "ng,<[MI{";

    public TabbedGameDialog(OwnerFrame parent, GoGameFrame f) {
        super(-903340719, parent, null);
        setTitle(Strings.get(-903340816));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(gameTabs);
        getContentPane().add(BorderLayout.SOUTH, keepSelectedCheck);
        gameTabs.addChangeListener(
            new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Any selection change, by the user or by updateTabColor, cancels a waiting
                    // automatic selection.
                    pendingSelect = false;
                }
            }
        );

        // The box starts from the stored value, false when none is stored.
        keepSelectedCheck.setSelected(Preferences.getBoolean(storageKey, false));
        keepSelectedCheck.setBorderPainted(true);
        keepSelectedCheck.setBorderPaintedFlat(false);

        addTab(f);
        pack();
        setVisible(true);
    }


    public void addTab(GoGameFrame f) {
        GoSession s = f.getSession();

        f.setLayout(new GameFrameLayout(f));
        // The title is set once here; replaceTab keeps the old tab's title.
        gameTabs.add(s.getUser(Column.opponentOf(s.getMyRole())).name, f);

        attachTabListeners(f);
    }


    /**
     * A null oldFrame means add newFrame as a new tab. Otherwise newFrame takes oldFrame's place at
     * the same tab index.
     */
    public void replaceTab(GameFrame oldFrame, GameFrame newFrame) {
        GoGameFrame newGameFrame = (GoGameFrame)newFrame;

        // With both frames null nothing happens.
        if (oldFrame == null) {
            if (newGameFrame != null)
                addTab(newGameFrame);
        } else {
            GoGameFrame oldGameFrame = (GoGameFrame)oldFrame;
            oldGameFrame.detachFrom(getHost());
            // oldFrame must currently be a tab; otherwise the index is -1 and setComponentAt
            // throws.
            gameTabs.setComponentAt(gameTabs.indexOfComponent(oldGameFrame), newGameFrame);
            attachTabListeners(newGameFrame);
            validate();
        }
    }


    /**
     * @return the frame of the game with the given id, or null
     */
    public GoGameFrame getTab(int id) {
        // Returns the first tab whose session id matches.
        for (int i = 0; i < gameTabs.getTabCount(); ++i) {
            GoGameFrame f = (GoGameFrame)gameTabs.getComponentAt(i);
            if (f.getSession().id == id)
                return f;
        }
        return null;
    }


    /**
     * Select the tab of the game made at the given time, if there is one, and bring the dialog
     * forward.
     */
    public void select(long time) {
        // Every matching tab is selected in turn, so the last match stays selected.
        for (int i = 0; i < gameTabs.getTabCount(); ++i) {
            if (((GoGameFrame)gameTabs.getComponentAt(i)).getSession().getPayload().time == time) {
                gameTabs.setSelectedIndex(i);
                toFront();
            }
        }
    }


    private void attachTabListeners(final GoGameFrame f) {
        // Recolors on any board event except code 4, on session event 40, and once right away.
        f.attachTo(getHost());
        f.getBoard().addListener(
            new StateListener() {
                public void stateChanged(Event e) {
                    if (e.code != 4)
                        updateTabColor(f);
                }
            }
        );
        f.getSession().addListener(
            new StateListener() {
                public void stateChanged(Event e) {
                    if (e.code == 40)
                        updateTabColor(f);
                }
            }
        );
        updateTabColor(f);
    }


    private void updateTabColor(GoGameFrame f) {
        int n = gameTabs.indexOfComponent(f);
        // Frames no longer in the tabs, and inactive sessions, keep their current color.
        if (n == -1)
            return;
        GoSession s = f.getSession();
        if (!s.isActive())
            return;
        TypeCode slot = s.getMyRole();
        StoneState board = f.getBoard();

        // Flagged when the game is not over, the viewer is a player, and either it is that
        // player's color to move or the board is scoring and that color has passed.
        boolean bgSet = !s.isOver() && (slot == Column.PLAYER_B || slot == Column.PLAYER_A)
                     && ((board.isScoring() && s.isPassed(slot.extra)) || board.getCurrentColor() == slot.extra);
        Color importantColor = UIManager.getColor("org.garbefen.selTextBg");
        // Whether the tab was flagged before is judged by its current background color.
        boolean wasImportant = importantColor.equals(gameTabs.getBackgroundAt(n));
        gameTabs.setBackgroundAt(n, bgSet ? importantColor : null);

        int selected = gameTabs.getSelectedIndex();
        // A waiting selection goes to the first tab that becomes flagged.
        if (bgSet && pendingSelect) {
            if (n != selected)
                gameTabs.setSelectedIndex(n);
            pendingSelect = false;
        } else if (!bgSet && wasImportant && n == selected && keepSelectedCheck.isSelected()) {
            pendingSelect = false;
            // Searches forward with wraparound: with 4 tabs and n 2 it checks 3, 0, 1; finding
            // none sets pendingSelect.
            int nextN = n + 1;
            int tabCount = gameTabs.getTabCount();
            while (true) {
                if (nextN == tabCount)
                    nextN = 0;
                if (nextN == n) {
                    pendingSelect = true;
                    return;
                }
                if (importantColor.equals(gameTabs.getBackgroundAt(nextN))) {
                    gameTabs.setSelectedIndex(nextN);
                    return;
                }
                nextN++;
            }
        }
    }


    public void closeIfAllDone() {
        // Every game is checked before any closes, so a single unfinished game stops the whole
        // close.
        for (int i = gameTabs.getTabCount() - 1; i >= 0; --i) {
            GoGameFrame f = (GoGameFrame)gameTabs.getComponentAt(i);
            if (!(f.getBoard().isScoring() || f.getSession().isOver())) {
                new ErrorDialog(Strings.get(-903340788), this);
                return;
            }
        }
        // Closing runs from the last index down, so tabs that close() may remove don't shift the
        // indexes still to visit.
        for (int i = gameTabs.getTabCount() - 1; i >= 0; --i) {
            ((GoGameFrame)gameTabs.getComponentAt(i)).close();
        }
    }


    public void handleEvent(Object arg) {
    }


    public void removeTab(GameFrame f) {
        if (gameTabs.indexOfComponent(f) >= 0) {
            // Removing the last tab closes the dialog instead of leaving it empty.
            if (gameTabs.getTabCount() == 1)
                dispose();
            else
                gameTabs.remove(f);
        }
    }


    public void dispose() {
        if (keepSelectedCheck != null)
            Preferences.putBoolean(storageKey, keepSelectedCheck.isSelected());
        super.dispose();
    }



    private final JTabbedPane gameTabs = new JTabbedPane();
    private final JCheckBox keepSelectedCheck = new JCheckBox(Strings.get(-903340818));
    /**
     * Set when a flagged tab should be selected as soon as one appears.
     */
    private boolean pendingSelect = false;
}
