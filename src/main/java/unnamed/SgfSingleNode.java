/*
 * SgfNode of type OWNER_ONLY that keeps one value; any lookup other than Column.OWNER answers
 * null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds a single value under Column.OWNER.
 */
public class SgfSingleNode extends SgfNode {
    private PropertyValue value;

    public SgfSingleNode(DataInputStream stream, ParseContext parseContext) throws IOException {
        super(stream, GameTypes.OWNER_ONLY.code, parseContext);
    }

    public GameType getType() {
        return GameTypes.OWNER_ONLY;
    }

    public PropertyValue get(TypeCode typeCode) {
        return typeCode == Column.OWNER ? value : null;
    }

    public TypeCode keyOf(String name) {
        // Compares against the stored value's name, so the value must be set first.
        return name.equals(this.value.name) ? Column.OWNER : null;
    }

    public void put(TypeCode typeCode, PropertyValue propertyValue) {
        // Accepts only OWNER, and only once.
        if (typeCode != Column.OWNER || this.value != null)
            throw new IllegalStateException();
        value = propertyValue;
    }

    public String format(Formatter formatter) {
        // The node's text is just the value's own format output.
        return value.format(formatter);
    }

    public boolean allowsChildren() {
        return true;
    }
}
