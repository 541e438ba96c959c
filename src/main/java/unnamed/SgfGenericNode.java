package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Two-slot node for any type code without its own class. The type is the one decoded from the
 * stream byte.
 */
public class SgfGenericNode extends SgfNode {
    private PropertyValue first;
    private PropertyValue second;
    private final GameType type;

    public SgfGenericNode(DataInputStream stream, GameType gameType, ParseContext parseContext) throws IOException {
        super(stream, gameType.code, parseContext);
        type = gameType;
    }

    public GameType getType() {
        return type;
    }

    public TypeCode keyOf(String aString) {
        // Name matches map to THIRD for the first field and to FIRST for the second, checked in
        // that order.
        return aString.equals(this.first.name) ? Column.THIRD : (aString.equals(this.second.name) ? Column.FIRST : null);
    }

    public PropertyValue get(TypeCode typeCode) {
        return typeCode == Column.THIRD ? this.first : (typeCode == Column.FIRST ? this.second : null);
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        // Each slot takes one value. Other keys, or a repeat, throw.
        if (typeCode == Column.THIRD && first == null)
            first = propertyValue;
        else if (typeCode == Column.FIRST && second == null)
            second = propertyValue;
        else
            throw new IllegalStateException();
    }

    public boolean allowsChildren() {
        return this.getResult() != 16387;
    }

    public String format(Formatter formatter) {
        // The second field is formatted before the first.
        return formatter.format(-1337055791, new Object[] { this.second.format(formatter), this.first.format(formatter) });
    }
}
