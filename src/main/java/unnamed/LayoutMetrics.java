package unnamed;

import javax.swing.UIManager;

/**
 * The widths of the game lists' columns, in font heights.
 */
public class LayoutMetrics
{
   /**
    * @param wide true for a wide column
    * @return the width of a column of names: six font heights, or nine when wide
    */
   public static int getColumnWidth(boolean wide)
   {
      // With a font height of 12 a column is 72 pixels, or 108 when wide.
      return UIManager.getInt("org.garbefen.fontH") * (wide ? 9 : 6);
   }
}
