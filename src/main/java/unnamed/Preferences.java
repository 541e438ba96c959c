/*
 * Loads the preferences file once, on first use, into a shared Properties object that the class
 * lock guards. Every put changes that object and then rewrites the whole file. The typed getters
 * parse the stored text and fall back to the caller's default.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's preferences, kept in a file between runs. The file is named by the system property
 * "prefs.file", or lies in the user's home folder.
 */
public class Preferences
{
   private static final File FILE = new File(System.getProperty("prefs.file",
      new File(System.getProperty("user.home"), ".garbefen-go.properties").getPath()));

   private static Properties values;

   private static synchronized Properties values()
   {
      // Loaded only once, so later edits to the file by other programs are not seen.
      if (values == null)
      {
         values = new Properties();
         try (InputStream in = new FileInputStream(FILE))
         {
            values.load(in);
         }
         catch (IOException e)
         {
            // no preferences saved yet
         }
      }
      return values;
   }

   public static synchronized String getString(String key, String def)
   {
      return values().getProperty(key, def);
   }

   public static synchronized void putString(String key, String value)
   {
      // A null value deletes the key, so later gets return their default.
      if (value == null) values().remove(key);
      else values().setProperty(key, value);
      try (OutputStream out = new FileOutputStream(FILE))
      {
         values.store(out, null);
      }
      catch (IOException e)
      {
         // The in-memory change stays even when saving fails.
         System.err.println("Exception " + e + " while saving preferences.");
      }
   }

   public static int getInt(String key, int def)
   {
      String value = getString(key, null);
      try
      {
         return value == null ? def : Integer.parseInt(value);
      }
      catch (NumberFormatException e)
      {
         // Malformed text such as "12a" yields the default.
         return def;
      }
   }

   public static void putInt(String key, int value)
   {
      putString(key, Integer.toString(value));
   }

   public static boolean getBoolean(String key, boolean def)
   {
      String value = getString(key, null);
      // Any text other than "true", in any case, gives false rather than the default.
      return value == null ? def : Boolean.parseBoolean(value);
   }

   public static void putBoolean(String key, boolean value)
   {
      putString(key, Boolean.toString(value));
   }
}
