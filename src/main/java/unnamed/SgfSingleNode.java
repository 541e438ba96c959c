package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds a single value under Column.MAIN.
 */
public class SgfSingleNode extends SgfNode {
    private PropertyValue value;

    public SgfSingleNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.SINGLE.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.SINGLE;
    }

    public PropertyValue get(TypeCode typeCode) {
        return typeCode == Column.MAIN ? value : null;
    }

    public TypeCode keyOf(String aString) {
        return aString.equals(this.value.name) ? Column.MAIN : null;
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        // Accepts only MAIN, and only once.
        if (typeCode != Column.MAIN || this.value != null)
            throw new IllegalStateException();
        value = propertyValue;
    }

    public String format(Formatter formatter) {
        // Throws NullPointerException if no value has been put.
        return value.format(formatter);
    }

    public boolean allowsChildren() {
        return true;
    }
}
