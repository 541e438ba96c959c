package unnamed;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks the user for a file to read or to write.
 */
public class FileChooser
{
   /**
    * @param parent the owner of the dialog
    * @param title the dialog's title
    * @param name the file offered first, or null
    * @param save true to choose a file to write
    * @return the chosen file, or null if the user cancelled
    */
   public static File choose(Component parent, String title, String name, boolean save)
   {
      // A null name offers no file.
      return choose(parent, title, name == null ? null : new File(name), save);
   }

   public static File choose(Component parent, String title, File file, boolean save)
   {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(title);
      // In a save dialog this also puts the name into the file-name field.
      if (file != null) chooser.setSelectedFile(file);
      int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
      // Cancel, closing the dialog, or an error all give null.
      return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
   }
}
