package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The protocol base of a game session: a game on the server that the user has joined. Its
 * summary, with the users in its roles, is read by readPayload when the game is announced; then
 * the server sends its state (-31), its move tree (-32), updates (-33) and further moves (-34).
 * Each update is told to listeners as event 40, with whether it changed the game's state.
 */
public abstract class GameSessionBase extends BaseRecord {

    public final GameType gameType;
    private Document payload;
    /**
     * State flags, as in a summary: 2 the game is over.
     */
    private int flags;
    private boolean active;
    private final List<XyMoveCodec> pendingMoves = new ArrayList<XyMoveCodec>();
    private final HashMap<TypeCode, Clock> clocks = new HashMap<TypeCode, Clock>();

    public GameSessionBase(ServerContext context, GameType type, int id, DataInputStream in)
    throws IOException {
        super(context, id);
        gameType = type;
        payload = readPayload(in);
    }


    /**
     * @return the game's summary, read from the announcement
     */
    public abstract Document readPayload(DataInputStream in) throws IOException;


    /**
     * Read moves that follow the tree.
     */
    public abstract void readMoves(DataInputStream in) throws IOException;


    /**
     * @return the time system of a role's clock, or null
     */
    public abstract TimeSystem getTimeSystem(TypeCode slot);


    public void readPacket(short command, DataInputStream in) throws IOException {
        processCommand(command, in);
    }


    public void processCommand(short cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            case -31:
                readState(in);
                break;

            case -32:
                readTree(in);
                break;

            case -33:
                // readUpdate runs before the event fires, so listeners see the new flags and
                // clocks.
                fireEvent(40, Boolean.valueOf(readUpdate(in)));
                break;

            case -34:
                readMoves(in);
                break;

            default:
                readOpcode(cmd, in);
                break;
        }
    }


    public void readState(DataInputStream in) throws IOException {
        // Replaces the flags without an event; only an update tells listeners.
        flags = in.readByte();
    }


    /**
     * A session is active once its tree has been read.
     */
    public void readTree(DataInputStream in) throws IOException {
        active = true;
    }


    /**
     * The state flags come first, then the seconds left on the clocks of player A and B.
     * @return true if the game's state changed
     */
    public boolean readUpdate(DataInputStream in) throws IOException {
        // Taken before the flags are overwritten; only a change in the over bit, in either
        // direction, counts as a change.
        boolean wasOver = isOver();
        flags = in.readByte();
        // Player A's seconds come before player B's in the stream.
        getClock(Column.PLAYER_A).setTimeLeft(in.readInt());
        getClock(Column.PLAYER_B).setTimeLeft(in.readInt());
        return isOver() != wasOver;
    }


    public boolean isActive() {
        return active;
    }


    public boolean isOver() {
        return (flags & 2) != 0;
    }


    public List<XyMoveCodec> getPendingMoves() {
        return pendingMoves;
    }


    /**
     * @return the game's summary
     */
    public Document getPayload() {
        return payload;
    }


    /**
     * @return the user in a role, or null
     */
    public PropertyValue getUser(TypeCode role) {
        return payload.get(role);
    }


    /**
     * A player's role is found before the owner's, so an owner who plays gets the player's.
     * @return the signed-in user's role, or null when the user only watches
     */
    public TypeCode getMyRole() {
        for (int code = 5; code >= 1; --code) {
            TypeCode role = TypeCode.byCode(code);
            // The user is compared by identity with the session's current user, and only for roles
            // the type has.
            if (gameType.hasSlot(role) && getUser(role) == session.currentUser())
                return role;
        }
        return null;
    }


    /**
     * A clock is made the first time it is asked for, with the role's time system.
     */
    public Clock getClock(TypeCode slot) {
        Clock clock = clocks.get(slot);
        if (clock == null)
            clocks.put(slot, clock = new Clock(getTimeSystem(slot)));
        return clock;
    }


    public void copyFrom(GameSessionBase other) {
        // The payload is shared, not read again; pending moves and clocks stay as they are.
        payload = other.payload;
        flags = other.flags;
        active = other.active;
    }


    /**
     * A player's clock: the seconds left that the server last sent, counting down while it runs.
     */
    public static class Clock {
        private int left;
        /**
         * When the clock started running, or 0 while it is stopped.
         */
        private long since;

        Clock(TimeSystem timeSystem) {
            left = timeSystem == null ? 0 : timeSystem.mainTime;
        }


        public int getTimeLeft() {
            // While the clock runs, whole elapsed seconds are taken off: 300 left, started 12.5 s
            // ago, gives 288. The result can go below zero.
            return since == 0 ? left : left - (int)((System.currentTimeMillis() - since) / 1000);
        }


        public void setTimeLeft(int seconds) {
            // A running clock starts counting again from now, so the server's figure is not cut by
            // time that passed before it arrived.
            left = seconds;
            if (since != 0)
                since = System.currentTimeMillis();
        }


        public void setRunning(boolean running) {
            // Acts only on a change of state; on stopping, the elapsed time is folded into left.
            if (running != (since != 0)) {
                left = getTimeLeft();
                since = running ? System.currentTimeMillis() : 0;
            }
        }
    }
}
