package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The game window of a game session: the session's move tree on the game window's board, where
 * a move is played through the session and shows once the server sends it back. The status bar
 * adds the players' clocks and the session's last message; the top bar asks to take back the
 * last move, and says when the player is done while the game is scored. The frame sits in a
 * window that hosts it, and leaves it on close.
 */
public class GoGameFrame extends GameFrame {

    private final GoSession session;
    /**
     * Index 0 shows the clock of PLAYER_B and index 1 that of PLAYER_A, as showClocks reads them.
     */
    private final JLabel[] clocks = {new JLabel(new ToolIcon(0, 0)), new JLabel(new ToolIcon(1, 4))};
    private final JLabel message = new JLabel();
    /**
     * Redraws the clocks each second; close and removeNotify stop it.
     */
    private final Timer timer = new Timer(1000, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            showClocks();
        }
    });
    private final JButton undo = new JButton(Strings.get(-1772731644));
    private final JButton done = new JButton(Strings.get(2031923679));
    private BaseFrame host;

    public GoGameFrame(GoSession session) {
        super(session.getMoveTree());
        this.session = session;
        // The board shown follows the tree's current node as moves arrive.
        getGameTree().addListener(new Callback() {
            public void handle(ListenerKey key) {
                if (key.code == 7)
                    getStoneState().setNode(getGameTree().getCurrentNode());
            }
        });
        session.addListener(new StateListener() {
            public void stateChanged(Event e) {
                // Only while the game goes on, so a message arriving after the end does not
                // replace the result that update shows.
                if ((e.code == 13 || e.code == 65) && !session.isOver())
                    message.setText(String.valueOf(e.second));
            }
        });
        getStatusBar().add(clocks[0]);
        getStatusBar().add(clocks[1]);
        getStatusBar().add(message);
        showClocks();
        timer.start();
        undo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The move taken back is the last node's change of type 14; undo is enabled only
                // while that change exists.
                GameChange move = session.getMoveTree().getLastNode().getChange(14);
                TypeCode role = session.getMyRole();
                // The flag is true only when the player has a role whose colour is the move's.
                session.sendUndo(move.getPoint(), role != null && role.extra == move.getColor());
            }
        });
        done.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                session.sendViewIndex();
            }
        });
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(undo);
        buttons.add(done);
        getTopBar().add("After", buttons);
        StateListener update = new StateListener() {
            public void stateChanged(Event e) {
                update();
            }
        };
        // Changes of the board and of the session both rerun update, and it runs once now for the
        // state at the start.
        session.getBoard().addListener(update);
        session.addListener(update);
        update();
    }


    /**
     * A player is offered undo while there is a move to take back and done while the game is
     * scored; one who watches is offered neither. While it is scored, and at its end, the status
     * shows the scores the server sent; at the end the message is the result.
     */
    private void update() {
        StoneState board = session.getBoard();
        StoneState state = getStoneState();
        boolean over = session.isOver();
        boolean playing = !over && session.getMyRole() != null;
        // Undo needs a player in a game that goes on and a move in the last node; done needs the
        // game to be scored.
        undo.setEnabled(playing && session.getMoveTree().getLastNode().getChange(14) != null);
        done.setEnabled(playing && board.isScoring());
        // The shown state follows the session's board; its scoring flag is set only when it
        // differs.
        if (state.isScoring() != board.isScoring())
            state.setScoring(board.isScoring());
        if (board.isScoring()) {
            state.setScore(0, board.getScore(0));
            state.setScore(1, board.getScore(1));
        }
        if (over)
            message.setText(Formatter.getInstance().format((float)(board.getScore(0) - board.getScore(1))));
    }


    private void showClocks() {
        for (int c = 0; c < 2; c++) {
            int s = session.getClock(c == 0 ? Column.PLAYER_B : Column.PLAYER_A).getTimeLeft();
            // Seconds as m:ss with no hours: 125 shows 2:05, and 3600 shows 60:00.
            clocks[c].setText(String.format("%d:%02d", s / 60, s % 60));
        }
    }


    public GoSession getSession() {
        return session;
    }


    /**
     * @return the stones of the game's last node, as the session keeps them
     */
    public StoneState getBoard() {
        return session.getBoard();
    }


    /**
     * A move is sent as a play. Other changes are made here.
     */
    public void addChange(GameChange change) {
        // A move is not added to the tree here; it appears once the server sends it back.
        if (change.type == 14)
            session.sendPlay(change.getPoint());
        else
            super.addChange(change);
    }


    public void attachTo(BaseFrame host) {
        this.host = host;
    }


    public void detachFrom(BaseFrame host) {
        // Only the present host clears the link, so a detach from an earlier host leaves a later
        // one in place.
        if (this.host == host)
            this.host = null;
    }


    /**
     * Stop the clocks and leave the hosting window.
     */
    public void close() {
        // The clocks stop even when no window hosts the frame.
        timer.stop();
        if (host != null)
            host.removeTab(this);
    }


    /**
     * The clocks stop when the frame leaves the screen: its tab is taken by another frame, or its
     * window is disposed, as on quitting.
     */
    public void removeNotify() {
        // Stops the clocks before the frame leaves, for every way it can leave the screen.
        timer.stop();
        super.removeNotify();
    }
}
