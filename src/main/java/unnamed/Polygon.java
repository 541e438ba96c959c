package unnamed;

/**
 * A shape made of points, given as x, y pairs, around a place on the board.
 */
public class Polygon extends Token
{
   /**
    * The coordinates, x and y in turn; the first n pairs are used.
    */
   public int[] points;
   public int n;
   public final BoardPoint point;

   public Polygon(int[] points, BoardPoint point, int n)
   {
      this.points = points;
      this.point = point;
      this.n = n;
   }

   /**
    * Append the points of another shape to this one
    * @param other the other shape
    */
   public void mergeFrom(Polygon other)
   {
      // Only the used pairs are kept, so any entries past n are dropped. Merging 3 pairs with 2
      // pairs gives a 10-int array.
      int[] merged = new int[(n + other.n) * 2];
      System.arraycopy(points, 0, merged, 0, n * 2);
      System.arraycopy(other.points, 0, merged, n * 2, other.n * 2);
      // The other shape is left as it was, and this shape keeps its own point.
      points = merged;
      n += other.n;
   }
}
