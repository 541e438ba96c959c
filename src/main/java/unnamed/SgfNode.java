/*
 * Abstract base for game nodes read from a binary stream. readOfType reads a one-byte type code
 * and picks the subclass. Each subclass constructor has Document read its common fields and then
 * reads the three fields kept here. Subclasses store their values under TypeCode keys, and this
 * base works out a winner from the result code.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class SgfNode extends Document {
    private int firstIndex;
    private int secondIndex;
    private float weight;

    static {
        // Class initialization fails if the NODE type has a negative index.
        if (GameTypes.NODE.index < 0)
            throw new RuntimeException();
    }

    public SgfNode(DataInputStream stream, int type, ParseContext parseContext) throws IOException {
        super(stream, type, parseContext);
        // read returns 0 to 255 for each byte, or -1 once the stream has ended, without throwing.
        firstIndex = stream.read();
        secondIndex = stream.read();
        // Stored in half-units: a stored short of 7 gives a weight of 3.5, and -3 gives -1.5.
        weight = stream.readShort() * 0.5f;
    }

    public static SgfNode read(DataInputStream stream) throws IOException {
        // Uses the shared defaultContext.
        return readOfType(stream, defaultContext);
    }

    public static SgfNode readOfType(DataInputStream stream, ParseContext parseContext) throws IOException {
        byte code = stream.readByte();
        switch (code) {
            case 1:
                return new SgfSingleNode(stream, parseContext);
            case 2:
                return new SgfTripleNode(stream, parseContext);
            case 3:
                return new SgfSetupNode(stream, parseContext);
            case 6:
                return new SgfPassNode(stream, parseContext);
            default:
                // Any other code, including 4 and 5, goes through GameType.fromCode.
                return new SgfGenericNode(stream, GameType.fromCode(code), parseContext);
        }
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public float getWeight() {
        return weight;
    }

    public TypeCode getWinner() {
        int result = getResult();
        // Results 16386, 16387, 16389 and 0 have no winner. Other positive results give
        // PLAYER_B, and negative ones PLAYER_A.
        if (result == 16386 || result == 16387 || result == 16389 || result == 0)
            return null;
        else if (result > 0)
            return Column.PLAYER_B;
        return Column.PLAYER_A;
    }

    public String getFileExtension() {
        return ".sgf";
    }
}
