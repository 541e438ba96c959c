package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import org.garbefen.go.Rules;

/**
 * Represents a Go game session.
 */
public class GoSession extends GameSessionBase {

    /**
     * Plays a Go game over the server connection: reads the game's state, move tree and updates
     * from data streams, and sends plays, undo requests, move batches, the view index and
     * coordinates as outgoing messages. readState creates the Rules once from size, handicap and
     * doubled komi; readTree builds the GameTree and takes the rules from its first root child.
     * readUpdate builds the StoneState board from those rules on first use, so the rules must
     * exist by then. moveCount, the passed flags and the viewIndex/sentViewIndex pair are shared
     * between the reading and sending methods; unhandled commands go to the superclass.
     */
    public GoSession(ServerContext context, GameType type, int id, DataInputStream in)
    throws IOException {
        super(context, type, id, in);
    }


    public void processCommand(short cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case -254:
                fireEvent(13, Strings.get(-1772731644));
                break;

            case -63:
                // The user is compared by reference with currentUser(), so the notice is skipped
                // only when that same object comes back.
                PropertyValue user = session.readUser(in);
                if (user != session.currentUser()) {
                    fireEvent(13,
                      Strings.get(2031923679, user.name)
                    );
                }
                break;

            case -47:
                // The short read from the stream becomes the event's payload.
                fireEvent(65, new Short(in.readShort()));
                break;

            default:
                super.processCommand(cmd, in);
                break;
        }
    }


    public Rules getRules() {
        return rules;
    }


    public int getMoveCount() {
        // With a tree, the current node's move number; without one, the server's count, or 0 once
        // the game is over.
        return moveTree == null ? (isOver() ? 0 : moveCount)
                                : moveTree.getCurrentNode().getMoveNumber();
    }


    public short getCount() {
        // The server count is reported only after the game ends; calling earlier throws.
        if (!isOver())
            throw new IllegalStateException();
        return (short)moveCount;
    }


    public void sendPlay(Point p) {
        // Pending moves are cleared only after the play has been sent.
        final OutboundMessage msg = createMessage((short)30);
        msg.write(p.x);
        msg.write(p.y);
        session.send(msg);
        getPendingMoves().clear();
    }


    public void sendUndo(Point p, boolean yours) {
        final OutboundMessage msg = createMessage((short)255);
        // The flag is inverted: true is written when the undo is not the player's own.
        msg.writeBoolean(!yours);
        msg.write(p.x);
        msg.write(p.y);
        session.send(msg);
    }


    public void readState(DataInputStream in) throws IOException {
        super.readState(in);
        // Komi arrives doubled in a byte so half points fit: 13 gives 6.5. All three bytes are
        // read even when rules already exist, keeping the stream aligned.
        byte size = in.readByte();
        byte handicap = in.readByte();
        byte komiTwice = in.readByte();
        if (rules == null) {
            rules = new Rules(size);
            rules.setHandicap(handicap);
            rules.setKomi(komiTwice * .5F);
        }
        moveCount = in.readShort();
    }


    public GameTree getMoveTree() {
        return moveTree;
    }


    public boolean isPassed(int stoneColor) {
        // stoneColor must be 0 or 1, the only indexes of passed.
        return passed[stoneColor];
    }


    public void sendViewIndex() {
        // Sends only when the view index changed since the last send; the initial 1 against -1
        // means the first call always sends.
        if (sentViewIndex != viewIndex) {
            final OutboundMessage msg = createMessage((short)254);
            msg.writeShort(viewIndex);
            session.send(msg);
            // Sending also marks the player's own color as passed when the role carries a color
            // index.
            if (getMyRole() != null && getMyRole().extra >= 0)
                passed[getMyRole().extra] = true;
            sentViewIndex = viewIndex;
        }
    }


    public void readTree(DataInputStream in) throws IOException {
        boolean first = true;
        for (;;) {
            // A byte of -1 ends the tree. The tree is replaced only if at least one move follows,
            // so an empty list keeps the existing tree.
            byte t = in.readByte();
            if (t == -1)
                break;
            if (first) {
                moveTree = new GameTree();
                first = false;
            }
            moveTree.add(XyMoveCodec.read(in, t));
        }

        // Rules come from the tree before the superclass reads the rest of the stream. With no
        // tree yet, the rules read with the state stay.
        if (moveTree != null)
            rules = moveTree.root.getChild(0).getRules();

        super.readTree(in);
    }


    public TimeSystem getTimeSystem(TypeCode slot) {
        // Only the two player columns have a time system; rules must be set before this is called.
        return (slot == Column.PLAYER_A || slot == Column.PLAYER_B)
             ? rules.getTimeSystem() : null;
    }


    public boolean readUpdate(DataInputStream in) throws IOException {
        // The board and its tracker are created once; no reference to the tracker is kept here.
        if (board == null) {
            board = new StoneState(rules);
            new BoardTracker(moveTree, board, getClock(Column.PLAYER_A),
                                              getClock(Column.PLAYER_B));
        }

        // The superclass reads its part first; then one tag byte selects the Go fields, and tags
        // other than 1 and 2 add nothing.
        boolean changed = super.readUpdate(in);

        switch (in.readByte()) {
            case 1:
                int oldCount = moveCount;
                moveCount = in.readShort();
                // A count update counts as a change only when the value differs.
                if (oldCount != moveCount)
                    changed = true;
                break;

            case 2:
                // Color 1's flag comes before color 0's, and both scores arrive doubled: 15 gives
                // 7.5.
                passed[1] = in.readBoolean();
                passed[0] = in.readBoolean();
                board.setScore(1,
                                       in.readShort() * .5);
                board.setScore(0,
                                       in.readShort() * .5);
                viewIndex = in.readShort();
                // A server index differing from the last sent one resets sentViewIndex, so the
                // next sendViewIndex call sends again.
                if (viewIndex != sentViewIndex)
                    sentViewIndex = -1;
                changed = true;
                break;
        }

        return changed;
    }


    public void readMoves(DataInputStream in) throws IOException {
        // Reads moves until available() reports no bytes; readTree must already have built
        // moveTree.
        while (in.available() > 0) {
            byte t = in.readByte();
            moveTree.add(XyMoveCodec.read(in, t));
        }
    }


    public StoneState getBoard() {
        return board;
    }


    /**
     * Moves are split into messages that stay under 8192 bytes. When one reaches that size it is
     * dropped and rebuilt from the same first move, stopping before the move that overflowed. A
     * move that overflows a message on its own is skipped.
     */
    public void sendMoves(List moves) {
        if (moves == null || moves.isEmpty())
            return;

        try {
            int first = 0;
            int numMoves = moves.size();
            // Each pass builds one message starting at first. Example: if writing move 5 reaches
            // 8192 bytes, numMoves drops to 5, the pass restarts with moves first..4, sends them
            // and continues from 5.
            while (first < moves.size()) {
                OutboundMessage msg = createMessage((short)253);
                int i = first;
                while (i < numMoves) {
                    XyMoveCodec move = (XyMoveCodec)moves.get(i);
                    move.write(msg);
                    if (msg.size() < 8192) {
                        ++i;
                        continue;
                    }
                    // Too big: rebuild the message with fewer moves.
                    msg = null;
                    numMoves = i;
                    if (numMoves <= first) {
                        ++first;
                        numMoves = moves.size();
                    }
                    break;
                }
                if (msg != null) {
                    session.send(msg);
                    first = i;
                    numMoves = moves.size();
                }
            }
            getPendingMoves().clear();
        } catch (IOException e) {
            // The IOException is replaced by an unchecked exception without its cause.
            throw new RuntimeException();
        }
    }


    /**
     * The summary's users are read in the session's own context, the one its signed-in user
     * comes from.
     */
    public Document readPayload(DataInputStream in) throws IOException {
        return SgfNode.readOfType(in, session);
    }


    public String describe() {
        Formatter fmt = Formatter.getInstance();
        // Picks a format by game kind and fills it with display names from the columns that kind
        // uses; kind 1 shows only the owner, and unlisted kinds show the two players.
        switch (gameType.kind) {
            case 1:
                return getUser(Column.OWNER).getDisplayName(fmt);

            case 2:
                return fmt.format(
                           655473150,
                           new Object[] {
                               getUser(Column.OWNER).getDisplayName(fmt),
                               getUser(Column.PLAYER_A).getDisplayName(fmt),
                               getUser(Column.PLAYER_B).getDisplayName(fmt)
                           }
                       );

            case 3:
                return fmt.format(
                           696435397,
                           new Object[] {
                               getUser(Column.OWNER).getDisplayName(fmt),
                               getUser(Column.PLAYER_A).getDisplayName(fmt),
                               getUser(Column.PARTNER_A).getDisplayName(fmt),
                               getUser(Column.PLAYER_B).getDisplayName(fmt),
                               getUser(Column.PARTNER_B).getDisplayName(fmt)
                           }
                       );

            case 6:
                return fmt.format(
                           877402151,
                           new Object[] {
                               getUser(Column.PLAYER_A).getDisplayName(fmt),
                               getUser(Column.PARTNER_A).getDisplayName(fmt),
                               getUser(Column.PLAYER_B).getDisplayName(fmt),
                               getUser(Column.PARTNER_B).getDisplayName(fmt)
                           }
                       );

            default:
                return fmt.format(
                           -1337055791,
                           new Object[] {
                               getUser(Column.PLAYER_A).getDisplayName(fmt),
                               getUser(Column.PLAYER_B).getDisplayName(fmt)
                           }
                       );
        }
    }


    public void copyFrom(GameSessionBase other) {
        // The tree is copied only from an active session, before the superclass copy; other must
        // be a GoSession.
        if (other.isActive())
            moveTree = new GameTree(((GoSession)other).moveTree);
        super.copyFrom(other);
    }


    public void sendCoordinates(double x, double y) {
        OutboundMessage m = createMessage((short)252);
        // Coordinates are doubled and truncated to a short, so 3.5 and 3.7 both send 7.
        m.writeShort((short)(x * 2.0));
        m.writeShort((short)(y * 2.0));
        session.send(m);
    }


    private int moveCount;
    private Rules rules;
    private GameTree moveTree;
    private StoneState board;
    private final boolean[] passed = new boolean[2];
    private int viewIndex = 1;
    private int sentViewIndex = -1;
}
