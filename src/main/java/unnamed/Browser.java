package unnamed;

import java.awt.Desktop;
import java.net.URL;

/**
 * Shows documents in the system's browser.
 */
public class Browser
{
   /**
    * @return true if the system has a browser to show documents in
    */
   public static boolean isSupported()
   {
      // getDesktop throws when the desktop is unsupported, so isDesktopSupported has to be checked
      // first.
      return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
   }

   /**
    * Show a document in the system's browser
    * @param url the document's address
    */
   public static void browse(URL url)
   {
      try
      {
         // toURI throws for an address that is not a valid URI.
         Desktop.getDesktop().browse(url.toURI());
      }
      catch (Exception e)
      {
         // Any failure, including a bad address, is only logged.
         System.err.println("Exception " + e + " while showing " + url);
      }
   }
}
