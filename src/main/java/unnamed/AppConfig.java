package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings, read from app.properties beside this class. A system property of the
 * same name overrides a setting.
 */
public class AppConfig
{
   private static final Properties settings = new Properties();

   static
   {
      // A missing file gives a null stream and Properties.load then throws NullPointerException.
      // That is caught here, so the settings stay empty.
      try (InputStream in = AppConfig.class.getResourceAsStream("app.properties"))
      {
         settings.load(in);
      }
      catch (IOException | NullPointerException e)
      {
         System.err.println("Exception " + e + " while reading the settings.");
      }
   }

   /**
    * @param key the setting's name
    * @return its value, or null if it is not set
    */
   public static String get(String key)
   {
      // A system property wins; the file's value is only its default.
      return System.getProperty(key, settings.getProperty(key));
   }

   public static int getInt(String key)
   {
      // An unset key throws NullPointerException; a value that is not a number throws
      // NumberFormatException.
      return Integer.parseInt(get(key).trim());
   }
}
