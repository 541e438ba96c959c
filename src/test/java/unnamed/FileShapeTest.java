/*
 * Tests that FileHeader reads a fixed 86-byte record from a stream together with a given position.
 * Also tests that ShapeNode.mergeFrom appends another node's used points and adopts its children,
 * taking only ShapeNode arguments.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

class FileShapeTest
{
   @Test
   void fileHeaderReadsItsEightySixBytes() throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // The record is three shorts (6 bytes), six longs (48) and eight ints (32), 86 bytes in all.
      // The asserts read count from the third short, createdAt from the first long and size from
      // the last long, and take pair 2 from the fifth and sixth ints.
      out.writeShort(1);
      out.writeShort(2);
      out.writeShort(3);
      for (long l = 10; l < 16; l++) out.writeLong(l);
      for (int i = 100; i < 108; i++) out.writeInt(i);
      assertEquals(86, bytes.size());
      FileHeader h = new FileHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 512);
      assertEquals(3, h.count);
      assertEquals(10, h.createdAt);
      assertEquals(15, h.size);
      assertEquals(512, h.position);
      assertEquals(104, h.getFirst(2));
      assertEquals(105, h.getSecond(2));
      // A record one byte short ends the constructor with EOFException.
      byte[] cut = java.util.Arrays.copyOf(bytes.toByteArray(), 85);
      assertThrows(EOFException.class, () -> new FileHeader(new DataInputStream(new ByteArrayInputStream(cut)), 0));
   }

   @Test
   void shapeNodeMergesPointsAndChildren()
   {
      BoardPoint p = new BoardPoint(1, 1);
      // Going by the asserts, the third argument is the number of point pairs in use: a uses 2
      // pairs, b only 1 of its 2.
      ShapeNode a = new ShapeNode(new int[] {0, 0, 1, 0}, p, 2, 0, 1, 0, p, 0);
      ShapeNode b = new ShapeNode(new int[] {1, 1, 9, 9}, p, 1, 1, 1, 1, p, 1);
      ShapeNode c = new ShapeNode(new int[] {2, 2}, p, 1, 2, 2, 2, p, 2);
      b.addChild(c);
      assertFalse(a.childIterator().hasNext());
      a.mergeFrom((Polygon)b);
      // Merging adds b's single used pair (1,1) to a's two, which makes 3; b's (9,9) is left out.
      assertEquals(3, a.n);
      assertArrayEquals(new int[] {0, 0, 1, 0, 1, 1}, a.points);
      Iterator it = a.childIterator();
      assertSame(c, it.next());
      assertFalse(it.hasNext());
      // A plain Polygon passed to mergeFrom fails with ClassCastException, so only ShapeNodes can
      // be merged.
      assertThrows(ClassCastException.class, () -> a.mergeFrom(new Polygon(new int[0], p, 0)));
   }
}
