/*
 * Builds the board editing tools and arranges the panels around a game frame. buildMenu fills a
 * tool menu with eight radio items bound to F1–F8. Each selection goes through updateSelection,
 * which installs a fresh ToolAction from createTool on the board panel, and that action turns
 * board clicks into game changes sent to the frame between beginChanges and endChanges. createView
 * wraps the board view in a scroll pane, installs PanelLayout on the frame and calls layoutPanels,
 * which rebuilds the frame's children around a DividerSplitPane chosen by layoutMode. Listeners on
 * the stone state, game tree and frame keep the menu icon, the selected tool and the view's
 * selection listener in step, and static accessors taking the controller let the inner classes
 * reach its state.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ViewController extends Panel
{
    // Fields

    private int selected = -1;
    /**
     * Negative values pick a split between the scroll pane and the side panel (-1 top over bottom,
     * -2 side by side), and 0 to 2 pick panel arrangements; the start value comes from the
     * preference key that layoutPanels and the corner button use for negative modes, defaulting to
     * -1.
     */
    private int layoutMode = Preferences.getInt("@zXY!iI_W*", -1);

    private final GameFrame frame;
    private final BoardPanel boardPanel;
    private final GameTree gameTree;
    private final StoneState stoneState;

    /**
     * Set only by createView; computeSize and viewListener check it for null before using it.
     */
    private BoardView boardView;
    private DividerSplitPane splitPane;
    private JScrollPane scrollPane;
    /**
     * Last divider location seen in layout mode 0, or -1 in other modes; a change schedules one
     * coalesced revalidation.
     */
    private int dividerPosition;

    private DialogWindow dialog = null;

    /**
     * Shared by all controllers and built once by the first buildMenu call: entries 0 and 1 are
     * the stone tool's icons, picked by current color, and entries 2 to 8 belong to menu items 1
     * to 7.
     */
    private static Icon[] toolIcons;
    /**
     * Null until buildMenu runs; setSelection, stateListener and treeListener check it before use.
     */
    private JRadioButtonMenuItem[] menuItems;
    private final JMenu menu = new JMenu(Strings.get(-451068472));
    /**
     * Stops layoutPanels from starting a nested rebuild while one is under way.
     */
    private boolean updatingLayout = false;

    /**
     * Static, so copied nodes are shared by every controller in the process.
     */
    private static final Clipboard clipboard = new Clipboard();

    // Functions

    public ViewController(GameFrame frame)
    {
        this.frame = frame;
        this.boardPanel = frame.getBoardPanel();
        this.stoneState = frame.getStoneState();
        this.gameTree = frame.getGameTree();
        // Registered at construction, so mark-tool handling follows tree events even before the
        // menu exists; treeListener tolerates a null menuItems.
        gameTree.addListener(treeListener);
    }

    public void buildMenu(JComponent[] extraMenuComps)
    {
        // Exactly eight tool items; indices 0 to 7 are the tool numbers createTool switches on.
        menuItems = new JRadioButtonMenuItem[8];
        menu.setHorizontalTextPosition(SwingConstants.LEFT);
        updateMenuIcon();
        // Icons are created once; the width of the first icon sets the size the two image icons
        // are scaled to.
        if (toolIcons == null) {
            ToolIcon edit = new ToolIcon(0, 0);
            toolIcons = new Icon[] {
                    edit,
                    new ToolIcon(1, 4),
                    loadIcon("tool1.png", edit.getIconWidth()),
                    loadIcon("tool2.png", edit.getIconWidth()),
                    new ToolIcon(0, 0, 4, null),
                    new ToolIcon(0, 0, 8, null),
                    new ToolIcon(0, 0, 16, null),
                    new ToolIcon(0, 0, 2, Strings
                            .get(-451068496).substring(0, 1)),
                    new ToolIcon(0, 0, 2, Integer.toString(1)) 
            };
        }
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < 8; i++) {
            // Each tool string holds the item label and then, after '|' separators, optional
            // tooltip lines; the ids are consecutive from the base id, one per tool.
            StringTokenizer st = new StringTokenizer(Strings.get(1639062481 + i),
                    "|");
            JRadioButtonMenuItem radio = new JRadioButtonMenuItem(st.nextToken());
            menuItems[i] = radio;
            // F1 selects tool 0, F2 tool 1, and so on up to F8 for tool 7.
            radio.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + i, 0));
            radio.setSelected(false);
            radio.setIcon(toolIcons[i + 1]);
            // Items 1 and 2 keep Swing's default disabled icon; the others show their normal icon
            // when disabled.
            if (i != 1 && i != 2)
             radio.setDisabledIcon(toolIcons[i + 1]);
            radio.setHorizontalTextPosition(SwingConstants.RIGHT);
            radio.setToolTipText(st.hasMoreTokens() ? toHtmlTooltip(st) : null);
            group.add(radio);
            menu.add(radio);
            final int index = i;
            // Only the SELECTED transition reacts; the DESELECTED event of the previous item in
            // the group is ignored, so one selection change causes one updateSelection.
            radio.addItemListener(new ItemListener() {
                private final int i;
                private final ViewController controller;

                {
                    this.controller = ViewController.this;
                    this.i = index;
                }

                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                        selectAt(controller, i);
                }
            });
        }
        // Leading radio items from extraMenuComps join the tool group and get F9, F10 and onward
        // by their array index. The first null (added as a separator) or the first non-radio
        // component ends that run, and later components are only added to the menu. Example:
        // {radioA, radioB, null, radioC} gives F9, F10, a separator, and radioC with no key or
        // group.
        if (extraMenuComps != null) {
            boolean buttons = true;
            for (int
             i = 0; i < extraMenuComps.length; i++)
                if (extraMenuComps[i] == null) {
                    menu.addSeparator();
                    buttons = false;
                } else {
                    if (buttons) {
                        if (extraMenuComps[i] instanceof JRadioButtonMenuItem) {
                            JRadioButtonMenuItem rbmi = (JRadioButtonMenuItem) extraMenuComps[i];
                            group.add(rbmi);
                            rbmi.setAccelerator(KeyStroke.getKeyStroke(
                                    KeyEvent.VK_F1 + i + 8, 0));
                        } else {
                            buttons = false;
                        }
                    }
                    menu.add(extraMenuComps[i]);
                }
        }
        JMenuBar mb = new JMenuBar();
        mb.add(menu);
        mb.setBorder(null);
        frame.toolPanel.add("Before", mb);
        // The listener ignores its event argument, so calling it with null syncs the stone tool
        // icon to the current color at once.
        stoneState.addListener(stateListener);
        stateListener.stateChanged(null);
        // Starts with no tool (-1) installed, matching the initial selected value.
        boardPanel.setTool(createTool(-1));
    }

    /**
     * Ticking a menu item fires its item listener, which already calls updateSelection, so the
     * call below then returns early because selected equals index. Without a menu only
     * updateSelection runs, and index -1 unticks the current item.
     */
    public void setSelection(int index)
    {
        if (menuItems != null) {
            if (index == -1) {
                if (selected != -1)
                    menuItems[selected].setSelected(false);
            } else {
                menuItems[index].setSelected(true);
            }
        }
        updateSelection(index);
    }

    /**
     * Index -1 means no tool. All work is skipped when the tool is unchanged, so repeated calls
     * are harmless.
     */
    private void updateSelection(int index)
    {
        if (selected == index)
            return;
        selected = index;
        updateMenuIcon();
        if (index == -1) {
            menu.setToolTipText(null);
        } else {
            menu.setToolTipText(toHtmlTooltip(new StringTokenizer(Strings
                    .get(1639062481 + index), "|")));
        }
        // Choosing the mark tool (2) first turns the frame's marking mode off.
        if (index == 2)
            frame.setMarking(false);
        // A new ToolAction is built for each change and captures the index, so an action held
        // elsewhere keeps its old tool.
        boardPanel.setTool(createTool(selected));
        // Frame actions 0 and 1 are active only while the mark tool is selected.
        frame.getAction(0).setActive(index == 2);
        frame.getAction(1).setActive(index == 2);
        // Listeners get event type 0 with the new index boxed as an Integer.
        fireEvent(0,
                new Integer(selected));
    }

    /**
     * Tracks the current player color and swaps the stone tool's icon when it changes; lastColor
     * starts at 2, so the first call with any other color updates the icon.
     */
    private final StateListener stateListener = new StateListener() {
        public int lastColor = 2;

        public void stateChanged(Event ev)
        {
            int color = stoneState.getCurrentColor();
            if (color != lastColor) {
                lastColor = color;
                if (menuItems != null) {
                    menuItems[0].setIcon(toolIcons[color]);
                    if (selected == 0)
                        updateMenuIcon();
                }
            }
        }
    };

    /**
     * The menu's icon is the selection marker alone when no tool is chosen; otherwise it combines
     * the marker with the chosen tool's icon. Tool 0 uses the icon for the current color, and tool
     * n above 0 uses toolIcons[n + 1], so tool 3 shows toolIcons[4].
     */
    private void updateMenuIcon()
    {
        Icon select = new Icon2(2);
        menu.setIcon(selected == -1 ? select
                : new CompositeIcon(
                        toolIcons[selected == 0 ? stoneState.getCurrentColor() : selected + 1],
                        select));
    }

    /**
     * Loads the named image from the images resource folder and scales it smoothly to a
     * size-by-size square.
     */
    private ImageIcon loadIcon(String file, int size)
    {
        return new ImageIcon(ResourceLoader.loadImage(
                "org/garbefen/go/swing/images/" + file).getScaledInstance(size,
                        size, Image.SCALE_SMOOTH));
    }

    /**
     * Joins the remaining tokens with <br> inside one HTML paragraph. At least one token must
     * remain, since nextToken throws otherwise. Example: tokens "Place" and "Shift: other" give
     * <html><p>Place<br>Shift: other</p></html>.
     */
    private String toHtmlTooltip(StringTokenizer st)
    {
        StringBuffer tt = new StringBuffer("<html><p>");
        while (true) {
            tt.append(st.nextToken());
            if (!st.hasMoreTokens())
                break;
            tt.append("<br>");
        }
        tt.append("</p></html>");
        return tt.toString();
    }

    /**
     * 
     * @param point
     *        Point clicked
     * @param add
     *        True to add marks, false to remove them
     * @return returns true if a change was made
     */
    public boolean markRegion(Point point, boolean add)
    {
        GameNode node = gameTree.getCurrentNode();
        ArrayList<GameChange> addList = new ArrayList<GameChange>();
        ArrayList<GameChange> removeList = new ArrayList<GameChange>();
        // A click off the board changes nothing: the empty lists still go to applyChanges, and
        // false is returned.
        if (point != Point.NONE) {
            int color = stoneState.getStone(point);
            // Returns false on a point of color 2, or when the point's mark state already matches
            // the request: adding to a marked point or removing from an unmarked one.
            if ((color == 2) || ((node.findChange(23, point) != null) == add)) {
                return false;
            }

            // Marks (type 23 changes) already on the current node, also passed to getRegion.
            HashSet markedPoints = new HashSet();
            for (Iterator it = node.changes(); it.hasNext();) {
                GameChange gc = (GameChange) it.next();
                if (gc.type == 23)
                    markedPoints.add(gc.getPoint());
            }

            // Only points of the clicked color in the region get a mark change. Adding skips
            // points already marked and removing skips unmarked ones, so each list holds only real
            // changes.
            for (Point p : (HashSet<Point>) stoneState.getRegion(point,
                    1 << Color.opposite(color), markedPoints)) {
                if (stoneState.getStone(p) == color) {
                    GameChange gc = new GameChange(23, p);
                    if (add) {
                        if (!markedPoints.contains(p))
                            addList.add(gc);
                    } else if (markedPoints.contains(p)) {
                        removeList.add(gc);
                    }
                }
            }
        }
        // The changes are applied to the stone state first, then reported to the frame one by one,
        // removals before additions.
        node.applyChanges(stoneState, addList, removeList);
        for (GameChange gc : removeList)
            frame.removeNodeChange(node, gc);
        for (GameChange gc: addList)
            frame.addNodeChange(node,
                    gc);
        return (!addList.isEmpty()) || (!removeList.isEmpty());
    }

    /**
     * Uses the first letter of the letters string that no point on the board shows yet as a label;
     * for example, if the letters were A, B, C and A and B were in use, C is written. If every
     * letter is taken, an error dialog opens and nothing is added.
     */
    private void addLabel(Point p)
    {
        HashSet allMarks = collectLabels();
        String letters = Strings.get(-451068496);
        for (int n = 0; n < letters.length(); n++) {
            String l = letters.substring(n, n + 1);
            if (!allMarks.contains(l)) {
                frame.addChange(new GameChange(19, p, l));
                return;
            }
        }
        new ErrorDialog(Strings.get(-451068493), frame);
    }

    /**
     * Picks the smallest positive number whose text is not already a label: with labels 1, 2 and 4
     * it writes 3. The loop ends because the set of labels is finite.
     */
    private void addNumber(Point p)
    {
        HashSet allMarks = collectLabels();
        int num = 0;
        String s;
        do {
            s = Integer.toString(++num);
        } while (allMarks.contains(s));
        frame.addChange(new GameChange(19, p, s));
    }

    /**
     * Gathers the text of every point whose board flags have bit 2 set, the same bit the letter
     * and number tools test to decide that a point already holds a label.
     */
    private HashSet collectLabels()
    {
        HashSet allLabels = new HashSet();
        for (Iterator it = stoneState.points(); it.hasNext();) {
            Point p = (Point) it.next();
            if ((boardPanel.getFlags(p) & 2) != 0)
                allLabels.add(boardPanel.getLabel(p));
        }
        return allLabels;
    }

    /**
     * Walks from the current node up through its parents and stops at the first node holding a
     * move (type 14) at the point, so the latest move there wins; an error dialog opens if none is
     * found.
     */
    private void labelMoveNumber(Point p)
    {
        for (GameNode node = gameTree.getCurrentNode(); node != null; node = node.parent)
            for (Iterator it = node.changes(); it.hasNext();) {
                GameChange gc = (GameChange) it.next();
                if (gc.type == 14 && gc.getPoint().equals(p)) {
                    int num = node.getMoveNumber();
                    String s;
                    // Numbers of 100 or more keep only their last two digits, padded to two: 105
                    // gives 05 and 123 gives 23, while 99 stays 99.
                    if (num < 100) {
                        s = Integer.toString(num);
                    } else {
                        int m2 = num % 100;
                        if (m2 < 10)
                         s = "0" + Integer.toString(m2);
                        else
                            s = Integer.toString(m2);
                    }
                    frame.addChange(new GameChange(19, p, s));
                    return;
                }
            }
        new ErrorDialog(Strings.get(-451068492), frame);
    }

    /**
     * scrollPane and boardView are created before PanelLayout and layoutPanels, which read them
     * through the static accessors; the view returned is the one placed inside the scroll pane.
     */
    public BoardView createView()
    {
        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        boardView = new BoardView(gameTree, createContextMenu());
        scrollPane.setViewport(new Viewport());
        scrollPane.setViewportView(boardView);
        frame.setLayout(new PanelLayout());
        // The view gets the selection listener only while the frame has selection enabled;
        // viewListener redoes this check on frame event type 1.
        boardView
                .setSelectionListener(frame.isSelectionEnabled() ? selectionListener : null);
        stoneState.addListener(stateListener);
        stateListener.stateChanged(null);
        frame.addListener(viewListener);

        JButton corner = new JButton(new Icon2(5));
        corner.setToolTipText(Strings.get(-451068471));
        corner.addActionListener(new ActionListener() {
            private final ViewController controller;
            {
                this.controller = ViewController.this;
            }

            public void actionPerformed(ActionEvent e)
            {
                // Non-negative modes cycle 0, 1, 2, 0 and are saved under one preference key.
                // Negative modes flip bit 0, so -1 becomes -2 and -2 becomes -1, and are saved
                // under the key that also seeds layoutMode. Either way the panels are rebuilt and
                // the frame is queued for revalidation.
                if (getLayoutMode(controller) >= 0) {
                    setLayoutMode(controller, (getLayoutMode(controller) + 1) % 3);
                    layoutPanelsWith(controller, true);
                    Preferences.putInt("Zu<BcY/d",
                            getLayoutMode(controller));
                } else {
                    toggleLayoutMode(controller, 1);
                    layoutPanelsWith(controller, false);
                    Preferences.putInt("@zXY!iI_W*",
                            getLayoutMode(controller));
                }
                getWindow(controller).invalidate();
                RepaintManager.currentManager(getWindow(controller)).addInvalidComponent(
                        getWindow(controller));
            }
        });
        scrollPane.setCorner("LOWER_RIGHT_CORNER", corner);
        // Rebuilds the panels for the visibility state kept by PanelLayout.
        layoutPanels(((PanelLayout) frame.getLayout())
                .isVisibleLayout());
        return boardView;
    }

    // Lays out the frame and coalesces revalidation requests
    private class PanelLayout extends GameFrameLayout implements Runnable
    {
        /**
         * True from scheduleRevalidate until the next layout pass that runs the base layout, so
         * repeated requests before then cause only one queued run.
         */
        private boolean pending;
        private final ViewController controller;

        public PanelLayout()
        {
            super(getWindow(ViewController.this));
            this.controller = ViewController.this;
            pending = false;
        }

        /**
         * In mode 2 the frame holds only the split pane, because the panels live in topPanel,
         * which shares this layout object. The frame's first child then fills the area inside the
         * insets, while the base layout runs for topPanel. In other modes the base layout runs for
         * the frame itself, and each path that runs it clears pending.
         */
        public void layoutContainer(Container parent, Dimension size, Insets insets)
        {
            if (parent == getWindow(controller)) {
                if (getLayoutMode(controller) == 2) {
                    parent.getComponent(0).setBounds(insets.left, insets.top,
                            size.width - (insets.left + insets.right),
                            size.height - (insets.top + insets.bottom));
                } else {
                    pending = false;
                    super.layoutContainer(parent, size, insets);
                }
            } else if (getLayoutMode(controller) == 2) {
                pending = false;
                super.layoutContainer(parent, size, insets);
            }
        }

        public JComponent getFirstComponent()
        {
            // Mode 0 puts the split pane first (board above scroll pane); other modes put the
            // board panel first.
            return getLayoutMode(controller) == 0 ? getSplitPane(controller)
                    : getBoardPanel(controller);
        }

        public JComponent getSecondComponent()
        {
            // Mode 1 and the negative modes return the split pane second; modes 0 and 2 return the
            // side panel.
            return getLayoutMode(controller) == 1 || getLayoutMode(controller) < 0 ? getSplitPane(controller)
                    : getWindow(controller).getSidePanel();
        }

        public void setVisibleLayout(boolean visible)
        {
            layoutPanelsWith(controller, visible);
            super.setVisibleLayout(visible);
        }

        public int computeSize(int dim, int otherDim)
        {
            // In mode 0 the other dimension comes from the divider location, so moving the divider
            // changes the computed size. Example: a divider at 300 with a board minimum width of
            // 420 uses 420.
            if (getBoardView(controller) != null && getLayoutMode(controller) == 0) {
                // Limit width to at least width of board
                otherDim = getSplitPane(controller).getDividerLocation();
                if (otherDim < getBoardPanel(controller).getMinimumSize().width)
                    otherDim = getBoardPanel(controller).getMinimumSize().width;
            }
            return super.computeSize(dim, otherDim);
        }

        /**
         * Invalidates the frame now and posts itself to the event queue; run invalidates again
         * only if no layout pass has cleared pending in between.
         */
        public void scheduleRevalidate()
        {
            if (!pending) {
                pending = true;
                getWindow(controller).invalidate();
                RepaintManager.currentManager(getWindow(controller)).addInvalidComponent(
                        getWindow(controller));
                SwingUtilities.invokeLater(this);
            }
        }

        /**
         * Runs later on the event thread; when a layout already happened, pending is false and
         * nothing is done.
         */
        public void run()
        {
            if (pending) {
                getWindow(controller).invalidate();
                RepaintManager.currentManager(getWindow(controller)).addInvalidComponent(
                        getWindow(controller));
            }
        }
    }

    /**
     * Rebuilds the frame's children from scratch. The four panels are added in a fixed order, each
     * mode then moves some of them into a new DividerSplitPane, and the split pane is added last.
     * Visible layouts use modes 0 to 2 and hidden ones the negative modes; switching stores the
     * current mode under its key and loads the other, defaulting to 1 or -1.
     */
    private void layoutPanels(boolean visible)
    {
        if (updatingLayout)
            return;
        updatingLayout = true;
        // The finally block always clears the guard, even if building the split pane throws.
        try {
            frame.removeAll();
            frame.add(frame.getTopBar());
            frame.add(frame.getStatusBar());
            frame.add(boardPanel);
            frame.add(frame.getSidePanel());
            // Save/restore preferences
            if (visible) {
                if (layoutMode < 0) {
                    Preferences.putInt("@zXY!iI_W*",
                            layoutMode);
                    layoutMode = Preferences.getInt("Zu<BcY/d", 1);
                }
            } else {
                if (layoutMode >= 0) {
                    Preferences.putInt("Zu<BcY/d",
                            layoutMode);
                    layoutMode = Preferences.getInt("@zXY!iI_W*", -1);
                }
            }
            // Adding a component to another container removes it from the frame, so panels placed
            // in the split pane or topPanel leave the frame.
            switch (layoutMode) {
            case -2: // split side/side
            case -1: // split top/bottom
            {
                boardPanel.setBorder(null);
                // -2 splits side by side and -1 top over bottom; both measure the divider from the
                // leading edge.
                splitPane = new DividerSplitPane(layoutMode == -2 ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, true,
                        scrollPane, frame.getSidePanel(), true);
                frame.add(boardPanel);
                break;
            }
            case 0:
                // Mode 0 stacks the board panel above the scroll pane, with a two-pixel gap under
                // the board, and measures the divider from the bottom.
                boardPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2,
                        0));
                splitPane = new DividerSplitPane(JSplitPane.VERTICAL_SPLIT, true, boardPanel, scrollPane, false);
                frame.add(frame.getSidePanel());
                break;
            case 1: {
                boardPanel.setBorder(null);
                // Mode 1 stacks the side panel above the scroll pane.
                splitPane = new DividerSplitPane(JSplitPane.VERTICAL_SPLIT, true, frame.getSidePanel(), scrollPane, false);
                frame.add(boardPanel);
                break;
            }
            case 2:
                boardPanel.setBorder(null);
                // Mode 2 nests the four panels in a transparent topPanel that reuses the frame's
                // layout object and splits it above the scroll pane.
                JPanel topPanel = new JPanel(frame.getLayout());
                topPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
                topPanel.setOpaque(false);
                topPanel.add(frame.getTopBar());
                topPanel.add(frame.getStatusBar());
                topPanel.add(boardPanel);
                topPanel.add(frame.getSidePanel());
                splitPane = new DividerSplitPane(JSplitPane.VERTICAL_SPLIT, true, topPanel, scrollPane, false);
                break;
            default:
                break;
            }
            frame.add(splitPane);
            // The frame is invalidated and queued with the repaint manager, so the new children
            // are laid out on the next validation pass.
            frame.invalidate();
            RepaintManager.currentManager(frame).addInvalidComponent(frame);
        } finally {
            updatingLayout = false;
        }
    }

    /**
     * Called on every divider location change. Only mode 0 sizes the frame from the divider, so
     * only there a changed value schedules a revalidation.
     */
    private void updateDividerLocation()
    {
        if (layoutMode == 0) {
            int loc = splitPane.getDividerLocation();
            if (loc != dividerPosition) {
                dividerPosition = loc;
                ((PanelLayout) frame.getLayout()).scheduleRevalidate();
            }
        } else {
            dividerPosition = -1;
        }
    }

    /**
     * Creates the board action for a tool.
     * 
     * @param tool
     *        Index of tool selected from menu, or -1 for none.
     * @return Board action for the tool.
     */
    public ToolAction createTool(final int tool)
    {
        return new ToolAction() {
            public final int selected;
            {
                this.selected = tool;
            }
            private final ViewController controller = ViewController.this;
            public boolean isReadOnly()
            {
                return false;
            }
            public boolean isSetupTool()
            {
                // Only tool 1 counts as a setup tool.
                return selected == 1;
            }

            public int getPreview(Point point,
                    int specialKey, boolean alternate)
            {
                // A return of 2 means nothing happens, and click returns early for it. Otherwise
                // the value is what the tool would show: the current color for a stone move, 0 or
                // 1 for a setup stone, the opposite of a stone's color for a mark, or 3 in other
                // cases.
                switch (selected) {
                case -1: // no tool
                    return 2;
                case 0:
                    if (alternate)
                        return 3;
                    int status = getStoneState(controller).moveStatus(point);
                    // Status 0 previews the player's color; any other status previews nothing.
                    if (status == 0)
                        return getStoneState(controller).getCurrentColor();
                    return 2;
                case 1:
                    if ((point != Point.NONE)
                            && (getStoneState(controller).getStone(point) == 2)) {
                        return alternate ? 1 : 0;
                    }
                    return 3;
                case 2: // mark
                    if ((specialKey & 3) == 3)
                        return 3;
                    if (point != Point.NONE
                            && getStoneState(controller).getStone(point) != 2) {
                        // Flag bit 0x80 and the alternate key together decide the preview: without
                        // alternate a point without the bit previews, with alternate a point with
                        // the bit does, both showing the opposite of the stone's color.
                        if (alternate != ((getBoardPanel(controller).getFlags(point) & 0x80) == 0))
                            return Color
                                    .opposite(getStoneState(controller).getStone(point));
                    }
                    return 2;
                case 3:
                case 4:
                case 5:
                    return alternate ? 2 : 3;
                case 6: // letter
                case 7: // number
                    return 3;
                default:
                    throw new IllegalArgumentException();
                }
            }
            public void click(Point point,
                    int specialKey, boolean alternate)
            {
                // The finally block runs endChanges on every return, including the early ones, so
                // the begin and end calls always pair.
                getWindow(controller).beginChanges();
                try {
                    // A click off the board only reaches the tools for the stone tool, where it
                    // adds a move at NONE unless another button than the first was used.
                    if (point == Point.NONE) {
                        if (selected != 0) {
                            getWindow(controller).handleOffBoardClick();
                            return;
                        }
                    } else {
                        // Special-key value 2 in the low two bits selects the point instead of
                        // using the tool; value 3 is handled per tool below.
                        if ((specialKey & 3) == 2) {
                            getWindow(controller).selectPoint(point);
                            return;
                        }
                        if (getPreview(point, specialKey, alternate) == 2)
                            return;
                    }
                    int type = -1;
                    int color = 0;
                    switch (selected) {
                    case 0:
                        // Both low special-key bits switch the player to move instead of playing.
                        if ((specialKey & 3) == 3) {
                            getWindow(controller).setPlayerColor(Color.opposite(getStoneState(controller)
                                            .getCurrentColor()));
                            return;
                        }
                        // An alternate click jumps to a node found for the point, passing whether
                        // the point holds color 2; an off-board alternate click does nothing.
                        if (alternate) {
                            if (point != Point.NONE) {
                                GameNode match = getTree(controller)
                                        .findNode(
                                                point,
                                                getStoneState(controller).getStone(point) == 2);
                                if (match != null)
                                    getWindow(controller).goToNode(match);
                                else
                                    Strings.signalError();
                            }
                            return;
                        }
                        // Before adding a move, an existing child with the same player and point
                        // is reused by going to it, so repeating a move adds no duplicate branch.
                        int player = getStoneState(controller).getCurrentColor();
                        for (Iterator it = getTree(controller).getCurrentNode().getChildren()
                                .iterator(); it.hasNext();) {
                            GameNode child = (GameNode) it.next();
                            GameChange gc = child.getChange(14);
                            if (gc != null && gc.getColor() == player
                                    && gc.getPoint().equals(point)) {
                                getWindow(controller).goToNode(child);
                                return;
                            }
                        }
                        getWindow(controller).addChange(new GameChange(14, player, point));
                        return;
                    case 1:
                        // Clicking an occupied point, or off the board, clears it with a type 17
                        // change of color 2.
                        if (point == Point.NONE
                                || (getStoneState(controller).getStone(point) != 2)) {
                            getWindow(controller).addChange(new GameChange(17, 2, point));
                            return;
                        }
                        // Placing a stone: the loop counts the point as not surrounded if any
                        // neighbour is empty, a same-color neighbour group keeps more than one
                        // liberty, or an opposite-color group is down to one liberty, and each
                        // such group also gets a clearing change for every stone. If no neighbour
                        // passes, nothing is placed: a corner point between two enemy stones with
                        // two liberties each stays empty.
                        int stoneColor = alternate ? 1 : 0;
                        int surrounded = 1; // true
                        for (Iterator it = point.neighbors(getStoneState(controller).boardSize); it
                                .hasNext();) {
                            Point p = (Point) it.next();
                            int neighborColor = getStoneState(controller).getStone(p);
                            if (neighborColor == 2) {
                                surrounded = 0; // false
                            } else if (neighborColor == stoneColor) {
                                if (getStoneState(controller).getGroup(p).libertyCount() > 1) {
                                    surrounded = 0;
                                }
                            } else if (neighborColor == Color.opposite(stoneColor)) {
                                if (getStoneState(controller).getGroup(p).libertyCount() == 1) {
                                    surrounded = 0;
                                    for (Iterator it2 = getStoneState(controller).getGroup(p).iterator(); it2
                                            .hasNext();) {
                                        getWindow(controller).addChange(
                                                new GameChange(17,
                                                        2,
                                                        (Point) it2.next()));
                                    }
                                }
                            }
                        }
                        if (surrounded == 0) {
                            // Not surrounded
                            getWindow(controller).addChange(new GameChange(17, stoneColor, point));
                        }
                        return;
                    case 2: // mark
                        // Both low special-key bits switch the frame into marking mode; otherwise
                        // plain clicks add marks and alternate clicks remove them.
                        if ((specialKey & 3) == 3) {
                            getWindow(controller).setMarking(true);
                            return;
                        }
                        markRegion(point, !alternate);
                        return;
                    // Tools 3 to 5 only set the change type and fall through to the toggle below.
                    case 3:
                        type = 20;
                        break;
                    case 4:
                        type = 21;
                        break;
                    case 5:
                        type = 15;
                        break;
                    case 6: // letter
                        // A point that already shows a label loses it, whatever key was held.
                        // Otherwise alternate opens a dialog with the point's text, closing any
                        // previous dialog first, and a plain click adds the next free letter.
                        if ((getBoardPanel(controller).getFlags(point) & 2) != 0) {
                            getWindow(controller).removeChange(
                                    getTree(controller).getCurrentNode()
                                            .findChange(19, point));
                            return;
                        }
                        if (alternate) {
                            if (getDialog(controller) != null)
                                getDialog(controller).dispose();
                            setDialog(controller,
                                    new DialogWindow(point,
                                            getWindow(controller),
                                            getBoardPanel(controller).getPointText(point)));
                        } else {
                            addLabelAt(controller, point);
                        }
                        return;
                    case 7: // number
                        // Same removal rule as for letters; alternate labels the last move number
                        // at the point, and a plain click adds the next free number.
                        if ((getBoardPanel(controller).getFlags(point) & 2) != 0) {
                            getWindow(controller).removeChange(
                                    getTree(controller).getCurrentNode()
                                            .findChange(19, point));
                            return;
                        }
                        if (alternate) {
                            labelMoveNumberAt(controller, point);
                        } else {
                            addNumberAt(controller, point);
                        }
                        return;
                    default:
                        throw new IllegalArgumentException();
                    }
                    // Toggle: a change of the same type at the point on the current node is
                    // removed if present, otherwise the new one is added; color is 0 on this path.
                    GameChange change;
                    if (GameChange.hasColor(type)) {
                        change = new GameChange(type, color, point);
                    } else {
                        change = new GameChange(type, point);
                    }
                    GameChange previous = getTree(controller).getCurrentNode().findChange(
                            change.type, change.getPoint());
                    if (previous == null) {
                        getWindow(controller).addChange(change);
                    } else {
                        getWindow(controller).removeChange(previous);
                    }
                } finally {
                    getWindow(controller).endChanges();
                }
            }
        };
    }

    /**
     * Static accessors taking the controller, used by the inner classes and PanelLayout to reach
     * the controller's state.
     */
    public static BoardView getBoardView(ViewController controller)
    {
        return controller.boardView;
    }

    public static GameFrame getWindow(ViewController controller)
    {
        return controller.frame;
    }

    public static ActionListener getSelectionListener(ViewController controller)
    {
        return controller.selectionListener;
    }

    public static int getSelected(ViewController controller)
    {
        return controller.selected;
    }

    public static GameTree getTree(ViewController controller)
    {
        return controller.gameTree;
    }

    public static JRadioButtonMenuItem[] getMenuItems(ViewController controller)
    {
        return controller.menuItems;
    }

    public static StoneState getStoneState(ViewController controller)
    {
        return controller.stoneState;
    }

    /**
     * Null until the first buildMenu call.
     */
    public static Icon[] getToolIcons()
    {
        return toolIcons;
    }

    public static void refreshMenuIcon(ViewController controller)
    {
        controller.updateMenuIcon();
    }

    public static void selectAt(ViewController controller, int i)
    {
        controller.updateSelection(i);
    }

    public static int getLayoutMode(ViewController controller)
    {
        return controller.layoutMode;
    }

    public static int setLayoutMode(ViewController controller, int layoutMode)
    {
        // Only stores the mode; layoutPanelsWith must be called to rebuild the panels.
        controller.layoutMode = layoutMode;
        return layoutMode;
    }

    public static void layoutPanelsWith(ViewController controller, boolean visible)
    {
        controller.layoutPanels(visible);
    }

    public static int toggleLayoutMode(ViewController controller, int mask)
    {
        // XOR with the mask; with mask 1 this swaps -1 and -2 and leaves the result negative.
        return controller.layoutMode ^= mask;
    }

    public static Clipboard getClipboard()
    {
        return clipboard;
    }

    public static BoardPanel getBoardPanel(ViewController controller)
    {
        return controller.boardPanel;
    }

    public static DialogWindow getDialog(ViewController controller)
    {
        return controller.dialog;
    }

    public static DialogWindow setDialog(ViewController controller, DialogWindow dialog)
    {
        controller.dialog = dialog;
        return dialog;
    }

    /**
     * On frame event type 1, re-reads whether selection is enabled and installs or removes the
     * selection listener on the board view; other event types are ignored.
     */
    private final StateListener viewListener = new StateListener() {
        private final ViewController controller = ViewController.this;
        public void stateChanged(Event ev)
        {
            switch (ev.type) {
            case 1:
                if (getBoardView(controller) != null)
                    getBoardView(controller).setSelectionListener(
                            getWindow(controller)
                                    .isSelectionEnabled() ? getSelectionListener(controller)
                                    : null);
                break;
            }
        }
    };

    public static void addLabelAt(ViewController controller, Point point)
    {
        controller.addLabel(point);
    }

    public static void labelMoveNumberAt(ViewController controller, Point point)
    {
        controller.labelMoveNumber(point);
    }

    public static void addNumberAt(ViewController controller, Point point)
    {
        controller.addNumber(point);
    }

    private final ActionListener selectionListener = new ActionListener() {
        private final ViewController controller;
        {
            this.controller = ViewController.this;
        }

        public void actionPerformed(ActionEvent ev)
        {
            // The event source must be the GameNode to go to.
            getWindow(controller).goToNode(
                    (GameNode) ev.getSource());
        }
    };

    public static DividerSplitPane getSplitPane(ViewController controller)
    {
        return controller.splitPane;
    }

    public static void updateDivider(ViewController controller)
    {
        controller.updateDividerLocation();
    }

    public int getSelectedIndex()
    {
        return selected;
    }

    public JMenuItem getMenuItem(int i)
    {
        // Throws if called before buildMenu, since menuItems is null until then.
        return menuItems[i];
    }

    public static JScrollPane getScrollPane(ViewController controller)
    {
        return controller.scrollPane;
    }

    /**
     * When the mark tool is selected and a type 7 tree event arrives, switches back to the stone
     * tool if the current node has no type 22 change and the stone item is enabled or there is no
     * menu; otherwise it only turns off marking.
     */
    private final StateListener treeListener = new StateListener() {
        private final ViewController controller = ViewController.this;
        public void stateChanged(Event e)
        {
            if (getSelected(controller) == 2
                    && e.type == 7) {
                if (getTree(controller).getCurrentNode()
                        .getChange(22) == null
                        && (getMenuItems(controller) == null ||
                           getMenuItems(controller)[0].isEnabled())) {
                    setSelection(
                            0);
                } else {
                    getWindow(controller).setMarking(false);
                }
            }
        }
    };

    /**
     * Keeps its divider location in preferences per orientation: it restores the value on the
     * first sizing after creation or re-adding, and saves it on removal if the divider moved.
     */
    private class DividerSplitPane extends JSplitPane
    {
        /**
         * True until the stored location has been applied; set again on removal, so the next
         * sizing restores it.
         */
        private boolean restoring;

        // Whether the divider moved since the stored value was applied, other than by the pane's
        // own restore, layout and painting, which fit it to the pane: a pane not moved leaves the
        // stored value as it is
        private boolean moved;
        /**
         * Set during restore, layout and painting, so divider changes made then do not count as
         * moves.
         */
        private boolean fitting;

        // Whether the stored divider position is measured from the top/left
        private final boolean fromLeading;

        /**
         * Base preference key; the orientation value is appended, so each orientation keeps its
         * own position.
         */
        private static final String DIVIDER_LOCATION = "S@4EY1C.T3";

        public DividerSplitPane(int orientation, boolean continuousLayout,
                JComponent component1, JComponent component2, boolean fromLeading)
        {
            super(orientation, continuousLayout, component1, component2);
            restoring = true;
            this.fromLeading = fromLeading;
            setOneTouchExpandable(true);
            setOpaque(false);
            setBorder(null);
            // Weight 1 gives extra space to the top component, keeping a bottom-measured divider
            // at the same distance from the bottom; weight 0 does the same for the top edge.
            setResizeWeight(fromLeading ? 0.0 : 1.0);
            addPropertyChangeListener("dividerLocation",
                    new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent ev)
                {
                    moved |= !fitting;
                    // Every divider change also reports to the controller, which revalidates in
                    // mode 0 when the value differs.
                    updateDivider(ViewController.this);
                }
            });
        }

        public void setBounds(int x, int y, int w, int h)
        {
            super.setBounds(x, y, w, h);
            if (restoring) {
                restoring = false;
                // Defaults to the scroll pane's minimum height. Measured from the bottom, the
                // location is the height minus divider size and stored distance: height 600,
                // divider 10 and stored 150 give 440.
                int loc = Preferences.getInt(DIVIDER_LOCATION + getOrientation(),
                        getScrollPane(ViewController.this)
                                .getMinimumSize().height);
                fitting = true;
                setDividerLocation(fromLeading ? loc : h
                        - (getDividerSize() + loc));
                fitting = false;
            }
        }

        public void doLayout()
        {
            fitting = true;
            super.doLayout();
            fitting = false;
        }

        protected void paintComponent(Graphics g)
        {
            fitting = true;
            super.paintComponent(g);
            fitting = false;
        }

        public void removeNotify()
        {
            if (!restoring) {
                restoring = true;
                // Converts back to the stored form, 600 - (10 + 440) = 150, and saves only if
                // moved, then resets moved and sets restoring so a re-added pane restores again.
                int loc = getDividerLocation();
                if (!fromLeading)
                    loc = getHeight() - (getDividerSize() + loc);
                if (moved)
                    Preferences.putInt(DIVIDER_LOCATION + getOrientation(), loc);
                moved = false;
            }
            super.removeNotify();
        }
    }

    /**
     * The popup's invoker must be a ClickTarget; both actions read its node when chosen, so one
     * menu serves every target.
     */
    public JPopupMenu createContextMenu()
    {
        final JPopupMenu menu = new JPopupMenu(Strings.get(-451068466));
        JMenuItem item = new JMenuItem(Strings.get(-451068503));
        item.addActionListener(new ActionListener() {
            private final JPopupMenu popup;
            private final ViewController controller;
            {
                this.controller = ViewController.this;
                this.popup = menu;
            }
            public void actionPerformed(ActionEvent ev)
            {
                // Goes to the node of the target the menu was opened on.
                getWindow(controller).goToNode(
                        ((ClickTarget) popup.getInvoker()).node);
            }
        });
        menu.add(item);
        item = new JMenuItem(Strings.get(-451068467));
        item.addActionListener(new ActionListener() {
            private final JPopupMenu popup;
            private final ViewController controller;
            {
                this.controller = ViewController.this;
                this.popup = menu;
            }
            public void actionPerformed(ActionEvent ev)
            {
                // Pending note edits are saved before the node is put on the shared clipboard as a
                // NodeCommand.
                getWindow(controller).getNoteEditor().saveCurrent();
                getClipboard().add(
                        new NodeCommand(((ClickTarget) popup.getInvoker()).node,
                                getWindow(controller)));
            }
        });
        menu.add(item);
        return menu;
    }

}
