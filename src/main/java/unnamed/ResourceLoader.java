package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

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
      // The toolkit loads the image in the background, so its size may be unknown until it has
      // loaded.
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
      // Text that already fits comes back unchanged, with no ellipsis.
      if (metrics.stringWidth(text) <= width) return text;
      int n = text.length();
      while (n > 0 && metrics.stringWidth(text.substring(0, n) + "\u2026") > width) n--;
      return text.substring(0, n) + "\u2026";
   }

   /**
    * Show a page of the help on the web host: in the launcher's browser, else in the system's,
    * else its address
    * @param path the page, relative to the help's folder
    */
   public static void showHelp(String path)
   {
      try
      {
         // The path resolves against the help folder, so "a.html" gives .../help/a.html, while a
         // path starting with "/" resolves against the host's root.
         URL url = new URL(new URL("http://" + AppConfig.get("webHost") + "/help/"), path);
         if (!Strings.isStandalone()) Strings.showDocument(url.toString(), false);
         else if (Browser.isSupported()) Browser.browse(url);
         else new InfoDialog(Strings.get(-903340709), url.toString(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
      }
      catch (MalformedURLException e)
      {
         // A malformed host or path becomes an unchecked exception for the caller.
         throw new IllegalArgumentException(e);
      }
   }
}
