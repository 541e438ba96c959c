/*
 * SgfNode of type PAIRS holding up to six values in a list indexed by TypeCode.code; format reads
 * the PLAYER_A, PARTNER_A, PLAYER_B and PARTNER_B slots, so all four must be filled.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SgfPassNode extends SgfNode {
    private ArrayList values;

    public SgfPassNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.PAIRS.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.PAIRS;
    }

    public PropertyValue get(TypeCode typeCode) {
        // values is null until the first put, so calling get before any put throws
        // NullPointerException.
        return (PropertyValue) values.get(typeCode.code);
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        if (values == null) {
            // Created on the first put and padded with six nulls, so set works for any code from 0
            // to 5; a code outside that range throws IndexOutOfBoundsException.
            values = new ArrayList(6);
            while (values.size() < 6)
                values.add(null);
        }
        // A filled slot cannot be overwritten.
        if (values.get(typeCode.code) != null)
            throw new IllegalStateException();
        values.set(typeCode.code, propertyValue);
    }

    public boolean allowsChildren() {
        // Result 16387 forbids children.
        return getResult() != 16387;
    }

    public String format(Formatter formatter) {
        return formatter.format(877402151, new Object[] { get(Column.PLAYER_A).format(formatter), get(Column.PARTNER_A).format(formatter), get(Column.PLAYER_B).format(formatter), get(Column.PARTNER_B).format(formatter) });
    }
}
