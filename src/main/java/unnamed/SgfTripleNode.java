/*
 * SgfNode of type OWNER_AND_PLAYERS with three write-once slots: owner, PLAYER_A and PLAYER_B. put
 * picks the slot by comparing the key with the Column constants, while get switches on the key's
 * numeric code.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class SgfTripleNode extends SgfNode {
    private PropertyValue owner;
    private PropertyValue playerB;
    private PropertyValue playerA;

    public SgfTripleNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.OWNER_AND_PLAYERS.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.OWNER_AND_PLAYERS;
    }

    public PropertyValue get(TypeCode typeCode) {
        // Codes 1, 2 and 4 select owner, playerA and playerB; any other code gives null.
        switch (typeCode.code) {
            case 1:
                return owner;
            case 2:
                return playerA;
            case 4:
                return this.playerB;
        }
        return null;
    }

    public TypeCode keyOf(String name) {
        // Checked in the order owner, PLAYER_A, PLAYER_B, so if two values share a name the
        // earlier slot wins; all three values must be set.
        if (name.equals(this.owner.name))
            return Column.OWNER;
        else if (name.equals(this.playerA.name))
            return Column.PLAYER_A;
        else if (name.equals(this.playerB.name))
            return Column.PLAYER_B;
        return null;
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        // Each of OWNER, PLAYER_B and PLAYER_A takes one value. Any other key, or a repeat, throws.
        if (typeCode == Column.OWNER && owner == null)
            owner = propertyValue;
        else if (typeCode == Column.PLAYER_B && playerB == null)
            playerB = propertyValue;
        else if (typeCode == Column.PLAYER_A && playerA == null)
            playerA = propertyValue;
        else
            throw new IllegalStateException();
    }

    public String format(Formatter formatter) {
        // Passes owner, PLAYER_A and then PLAYER_B to the message; all three must be set.
        return formatter.format(655473150, new Object[] { this.owner.format(formatter), this.playerA.format(formatter), this.playerB.format(formatter) });
    }

    public boolean allowsChildren() {
        return true;
    }
}
