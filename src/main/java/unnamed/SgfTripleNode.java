package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * keyOf and put use Column constants, while get switches on the raw codes 1, 2 and 4. Both must
 * keep pointing at the same three fields.
 */
public class SgfTripleNode extends SgfNode {
    private PropertyValue first;
    private PropertyValue third;
    private PropertyValue second;

    public SgfTripleNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.TRIPLE.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.TRIPLE;
    }

    public PropertyValue get(TypeCode typeCode) {
        switch (typeCode.code) {
            case 1:
                return first;
            case 2:
                return second;
            case 4:
                return this.third;
        }
        return null;
    }

    public TypeCode keyOf(String aString) {
        // Throws NullPointerException while any slot it checks is still empty.
        if (aString.equals(this.first.name))
            return Column.MAIN;
        else if (aString.equals(this.second.name))
            return Column.FIRST;
        else if (aString.equals(this.third.name))
            return Column.THIRD;
        return null;
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        // Each of MAIN, THIRD and FIRST takes one value. Any other key, or a repeat, throws.
        if (typeCode == Column.MAIN && first == null)
            first = propertyValue;
        else if (typeCode == Column.THIRD && third == null)
            third = propertyValue;
        else if (typeCode == Column.FIRST && second == null)
            second = propertyValue;
        else
            throw new IllegalStateException();
    }

    public String format(Formatter formatter) {
        // All three values must be set before formatting.
        return formatter.format(655473150, new Object[] { this.first.format(formatter), this.second.format(formatter), this.third.format(formatter) });
    }

    public boolean allowsChildren() {
        return true;
    }
}
