package unnamed;

/**
 * A place on a board that a widget or a shape belongs to.
 */
public class BoardPoint
{
   /**
    * equals is not overridden, so two points at the same place are different map keys.
    */
   public final int x, y;

   public BoardPoint(int x, int y)
   {
      this.x = x;
      this.y = y;
   }
}
