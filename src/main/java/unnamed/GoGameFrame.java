package unnamed;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The game window of a game session: the session's move tree on the game window's board, where
 * a move is played through the session and shows once the server sends it back. The status bar
 * adds the players' clocks and the session's last message. The frame sits in a window that
 * hosts it, and leaves it on close.
 */
public class GoGameFrame extends GameFrame {

    private final GoSession session;
    private final JLabel[] clocks = {new JLabel(new ToolIcon(0, 0)), new JLabel(new ToolIcon(1, 4))};
    private final JLabel message = new JLabel();
    private final Timer timer = new Timer(1000, e -> showClocks());
    private BaseFrame host;

    public GoGameFrame(GoSession session) {
        super(session.getMoveTree());
        this.session = session;
        // The board shown follows the tree's current node as moves arrive.
        getGameTree().addListener(key -> {
            if (key.code == 7)
                getStoneState().setNode(getGameTree().getCurrentNode());
        });
        session.addListener(new StateListener() {
            public void stateChanged(Event e) {
                if (e.code == 13 || e.code == 65)
                    message.setText(String.valueOf(e.second));
            }
        });
        getStatusBar().add(clocks[0]);
        getStatusBar().add(clocks[1]);
        getStatusBar().add(message);
        showClocks();
        timer.start();
    }


    private void showClocks() {
        for (int c = 0; c < 2; c++) {
            int s = session.getClock(c == 0 ? Column.PLAYER_B : Column.PLAYER_A).getTimeLeft();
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
        if (change.type == 14)
            session.sendPlay(change.getPoint());
        else
            super.addChange(change);
    }


    public void attachTo(BaseFrame host) {
        this.host = host;
    }


    public void detachFrom(BaseFrame host) {
        if (this.host == host)
            this.host = null;
    }


    /**
     * Stop the clocks and leave the hosting window.
     */
    public void close() {
        timer.stop();
        if (host != null)
            host.removeTab(this);
    }
}
