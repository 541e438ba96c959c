package unnamed;

/**
 * A change that a node makes at a point: a move (14), a setup stone or empty point (17),
 * territory (22), a label (19), a circle (15), triangle (20) or square (21) mark, or a dead
 * stone mark (23).
 */
public class GameChange extends Property
{
   private final Point point;
   private final int color;

   public GameChange(int type, Point point)
   {
      this(type, point, null);
   }

   public GameChange(int type, Point point, String text)
   {
      super(type, text);
      this.point = point;
      // A text change carries no colour, so it gets 2, the empty point.
      this.color = 2;
   }

   public GameChange(int type, int color, Point point)
   {
      super(type, null);
      this.point = point;
      this.color = color;
   }

   public Point getPoint()
   {
      return point;
   }

   public int getColor()
   {
      return color;
   }

   /**
    * @param type a change type
    * @return true if changes of the type carry a colour
    */
   public static boolean hasColor(int type)
   {
      // Only these types are made with a colour; all others keep 2.
      return type == 14 || type == 17 || type == 22;
   }
}
