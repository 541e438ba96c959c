package unnamed;

import java.awt.Toolkit;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;

/**
 * The program's text, kept behind numeric ids. The text of an id is not shipped here: each
 * lookup gives a visible stand-in made from the id and its arguments. Also the few calls that
 * depend on how the program was launched.
 */
public class Strings
{
   /**
    * Retrieve the text of an id
    * @param id the text id
    * @param args the arguments of the text
    * @return the stand-in text
    */
   public static String get(int id, Object... args)
   {
      // The text is '#' and the id, then the arguments after ": " and separated by ", ". For
      // example, get(7, "a", 3) gives "#7: a, 3", and get(7) gives "#7".
      StringBuilder text = new StringBuilder().append('#').append(id);
      // args is null only when a caller passes a null array itself, as formatArgs can. The text is
      // then just "#" and the id.
      if (args != null)
      {
         for (int i = 0; i < args.length; i++) text.append(i == 0 ? ": " : ", ").append(args[i]);
      }
      return text.toString();
   }

   public static String format(int id, Object... args)
   {
      return get(id, args);
   }

   public static String formatArgs(int id, Object[] args)
   {
      return get(id, args);
   }

   /**
    * @return true when the program was not started by a web launcher
    */
   public static boolean isStandalone()
   {
      // The lookup throws outside a web launcher, and basicService turns that into null.
      return basicService() == null;
   }

   /**
    * Show a document in the launcher's browser
    * @param url the document's address
    * @param newWindow unused by the launcher service
    * @return true if the launcher took the document
    */
   public static boolean showDocument(String url, boolean newWindow)
   {
      try
      {
         // With no launcher, basicService() is null and the call throws. A malformed address
         // throws too. Both end in false below.
         return basicService().showDocument(new URL(url));
      }
      catch (Exception e)
      {
         return false;
      }
   }

   private static BasicService basicService()
   {
      try
      {
         // This catches Throwable rather than Exception, so that an error from the lookup, not
         // only an exception, also gives null.
         return (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
      }
      catch (Throwable e)
      {
         return null;
      }
   }

   /**
    * Tell the user that an action was refused
    */
   public static void signalError()
   {
      Toolkit.getDefaultToolkit().beep();
   }

   /**
    * Tell the user that a click came too soon after the pointer arrived and was ignored
    */
   public static void warnQuickClick()
   {
      Toolkit.getDefaultToolkit().beep();
   }
}
