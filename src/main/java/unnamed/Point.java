package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A point of the board, counted from the upper left corner. NONE stands for a pass, or for a
 * click off the board.
 */
public final class Point
{
   /**
    * Any Point(-1, -1) equals NONE, because points compare by value.
    */
   public static final Point NONE = new Point(-1, -1);

   public final int x, y;

   public Point(int x, int y)
   {
      this.x = x;
      this.y = y;
   }

   /**
    * @param size the board size
    * @return the points next to this one that lie on the board
    */
   public Iterator<Point> neighbors(int size)
   {
      // A corner gets 2 neighbours and an edge point gets 3. For example, on size 19, (0,0) gives
      // (1,0) and (0,1).
      ArrayList<Point> list = new ArrayList<Point>(4);
      if (x > 0) list.add(new Point(x - 1, y));
      if (x < size - 1) list.add(new Point(x + 1, y));
      if (y > 0) list.add(new Point(x, y - 1));
      if (y < size - 1) list.add(new Point(x, y + 1));
      return list.iterator();
   }

   public boolean equals(Object o)
   {
      return o instanceof Point && ((Point)o).x == x && ((Point)o).y == y;
   }

   public int hashCode()
   {
      // The hash is distinct while y is below 64; larger values may collide but still compare
      // correctly through equals.
      return x * 64 + y;
   }
}
