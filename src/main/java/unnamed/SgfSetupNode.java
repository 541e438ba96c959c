/*
 * SgfNode of type OWNER_AND_PAIRS that stores up to six values in a list indexed by TypeCode.code.
 * The list is created and padded with nulls on the first put, so get needs at least one put before
 * it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SgfSetupNode extends SgfNode {
    private ArrayList values;

    public SgfSetupNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.OWNER_AND_PAIRS.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.OWNER_AND_PAIRS;
    }

    public PropertyValue get(TypeCode typeCode) {
        return (PropertyValue) values.get(typeCode.code);
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        if (values == null) {
            values = new ArrayList(6);
            while (values.size() < 6)
                values.add(null);
        }
        // Null values are refused outright, so a filled slot is never null.
        if (propertyValue == null)
            throw new IllegalArgumentException();
        // Each slot can be written once.
        if (values.get(typeCode.code) != null)
            throw new IllegalStateException();
        values.set(typeCode.code, propertyValue);
    }

    public String format(Formatter formatter) {
        // Needs FILLED and all four player and partner slots; if one is missing, its format call
        // throws NullPointerException.
        return formatter.format(696435397, new Object[] { get(TypeCode.FILLED).format(formatter), get(Column.PLAYER_A).format(formatter), get(Column.PARTNER_A).format(formatter), get(Column.PLAYER_B).format(formatter), get(Column.PARTNER_B).format(formatter) });
    }

    public boolean allowsChildren() {
        // Allows children whatever the result.
        return true;
    }
}
