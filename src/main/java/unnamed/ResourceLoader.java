package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

/**
 * Loads the program's resources from the class path, and fits the text it draws.
 */
public class ResourceLoader
{
   /**
    * @param path the image's path in the class path
    * @return the image
    */
   public static Image loadImage(String path)
   {
      return Toolkit.getDefaultToolkit().getImage(ResourceLoader.class.getClassLoader().getResource(path));
   }

   /**
    * Cut a text to a width, marking the cut with an ellipsis
    * @param text the text
    * @param g the graphics it is drawn with
    * @param width the width
    * @return the text, or as much of it as fits with the ellipsis
    */
   public static String truncate(String text, Graphics g, int width)
   {
      FontMetrics metrics = g.getFontMetrics();
      if (metrics.stringWidth(text) <= width) return text;
      int n = text.length();
      while (n > 0 && metrics.stringWidth(text.substring(0, n) + "\u2026") > width) n--;
      return text.substring(0, n) + "\u2026";
   }
}
