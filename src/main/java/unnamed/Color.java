package unnamed;

/**
 * Stone colours: 0 is black, 1 is white and 2 an empty point.
 */
public class Color
{
   /**
    * @param color 0 or 1
    * @return the other player's colour
    */
   public static int opposite(int color)
   {
      // Meant only for 0 and 1; the empty point 2 would give -1.
      return 1 - color;
   }
}
