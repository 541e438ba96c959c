package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import org.garbefen.go.Rules;

/**
 * A record of a game's move tree as it goes over the wire: a type byte, then its values. Type 0
 * starts a game (board size, handicap, komi doubled, main time in seconds), 1 is a move (colour,
 * x, y; -1, -1 for a pass), and 2 takes the last move back, as an undo does.
 */
public class XyMoveCodec {

    public final int type;
    public final Rules rules;
    public final int color;
    public final Point point;

    /**
     * rules are set only for type 0, and colour and point only for type 1. The rest stay 0 or
     * null.
     */
    private XyMoveCodec(int type, Rules rules, int color, Point point) {
        this.type = type;
        this.rules = rules;
        this.color = color;
        this.point = point;
    }


    /**
     * A move; Point.NONE is a pass.
     */
    public XyMoveCodec(int color, Point point) {
        this(1, null, color, point);
    }


    /**
     * The caller has already read the type byte and passes it in.
     */
    public static XyMoveCodec read(DataInputStream in, byte type) throws IOException {
        switch (type) {
            case 0:
                Rules rules = new Rules(in.readByte());
                rules.setHandicap(in.readByte());
                // Komi comes doubled in a signed byte: 13 gives 6.5. The range is -64 to 63.5.
                rules.setKomi(in.readByte() * .5F);
                rules.setTimeSystem(new TimeSystem(in.readInt()));
                return new XyMoveCodec(0, rules, 0, null);

            case 1:
                // Java evaluates the arguments left to right, matching the wire order of colour,
                // x, y. Signed bytes let -1, -1 arrive as a pass.
                return new XyMoveCodec(in.readByte(), new Point(in.readByte(), in.readByte()));

            default:
                // Any other type, such as 2, carries no values.
                return new XyMoveCodec(type, null, 0, null);
        }
    }


    public void write(OutboundMessage out) throws IOException {
        // The values follow in the same order that read takes them.
        out.write(type);
        if (type == 0) {
            out.write(rules.getSize());
            out.write(rules.getHandicap());
            // The doubled komi is cut toward zero. 6.5 gives 13, but 6.3 gives 12, read back as
            // 6.0.
            out.write((int)(rules.getKomi() * 2));
            out.writeInt(rules.getTimeSystem().mainTime);
        } else if (type == 1) {
            out.write(color);
            out.write(point.x);
            out.write(point.y);
        }
    }
}
