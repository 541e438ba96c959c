/*
 * Parses a fixed-size binary header from a DataInput and remembers the offset it was read at. It
 * reads three shorts, six longs and eight ints in that order, 86 bytes in all.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public class FileHeader extends Chunk {
    public final short type;
    public final short version;
    public final short count;
    public final long createdAt;
    public final long modifiedAt;
    public final long accessedAt;
    public final long changedAt;
    public final long birthAt;
    public final long size;
    public final int position;
    private int[] pairs = new int[8];

    public FileHeader(DataInput input, long position) throws IOException {
        // The offset is kept as an int.
        this.position = (int) position;
        type = input.readShort();
        version = input.readShort();
        count = input.readShort();
        createdAt = input.readLong();
        modifiedAt = input.readLong();
        accessedAt = input.readLong();
        changedAt = input.readLong();
        birthAt = input.readLong();
        size = input.readLong();

        // read 4 pairs of ints
        for (int i = 0; i < 8; ++i) {
            // Stored flat, so pair i takes slots 2i and 2i+1.
            pairs[i] = input.readInt();
        }
    }

    public int getFirst(int i) { // i = [0..3]
        // For i = 3 this reads slot 6 and getSecond reads slot 7; an i outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return pairs[i * 2];
    }

    public int getSecond(int i) {
        return pairs[i * 2 + 1];
    }
}
