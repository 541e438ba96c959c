/*
 * SgfNode for any type code that readOfType does not map to a specific class. It holds two values,
 * one under PLAYER_B and one under PLAYER_A, and keeps the GameType it was read with.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class SgfGenericNode extends SgfNode {
    private PropertyValue playerB;
    private PropertyValue playerA;
    private final GameType type;

    public SgfGenericNode(DataInputStream stream, GameType gameType, ParseContext parseContext) throws IOException {
        super(stream, gameType.code, parseContext);
        type = gameType;
    }

    public GameType getType() {
        return type;
    }

    /**
     * Reads both values' names, so both slots must be filled first; format needs the same.
     */
    public TypeCode keyOf(String name) {
        // PLAYER_B's name is checked first, then PLAYER_A's.
        return name.equals(this.playerB.name) ? Column.PLAYER_B : (name.equals(this.playerA.name) ? Column.PLAYER_A : null);
    }

    public PropertyValue get(TypeCode typeCode) {
        return typeCode == Column.PLAYER_B ? this.playerB : (typeCode == Column.PLAYER_A ? this.playerA : null);
    }

    /**
     * Each slot takes one value; a second put for the same key, or any other key, throws
     * IllegalStateException.
     */
    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        if (typeCode == Column.PLAYER_B && playerB == null)
            playerB = propertyValue;
        else if (typeCode == Column.PLAYER_A && playerA == null)
            playerA = propertyValue;
        else
            throw new IllegalStateException();
    }

    public boolean allowsChildren() {
        // Result 16387 is the one result that forbids children here.
        return this.getResult() != 16387;
    }

    public String format(Formatter formatter) {
        // PLAYER_A is formatted before PLAYER_B.
        return formatter.format(-1337055791, new Object[] { this.playerA.format(formatter), this.playerB.format(formatter) });
    }
}
