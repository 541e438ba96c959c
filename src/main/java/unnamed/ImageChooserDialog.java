/*
 * Opens a window holding a file chooser that accepts JPEG files, plus GIF and PNG when an optional
 * ImageScaler could be loaded by reflection. On approval loadImage reads the file and waits for it
 * to decode. An image of exactly 141 by 200 pixels and at most 7168 bytes is saved to the store as
 * is. Any other image goes through the scaler to an ImageConfirmDialog, or is reported as an error
 * when there is no scaler. loadImage disposes the window once it has saved, handed off or reported
 * an error.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Select an image
 */
public class ImageChooserDialog extends BaseFrame2
{
   /**
    * The optional image scaler, or null if none is available
    */
   private static ImageScaler scaler;

   /**
    * When the class cannot be loaded or created, scaler stays null, which narrows the filter to
    * JPEG and switches the label and filter description text.
    */
   static
   {
      try
      {
         scaler = (ImageScaler)Class.forName("hX").newInstance();
      }
      catch (Exception e)
      {
         scaler = null;
      }
   }

   /**
    * The parent.
    */
   private final BaseFrame2 owner;

   /**
    * Where to store the image
    */
   private final AnnotationStore store;

   /**
    * Constructor
    * @param parent the parent frame
    * @param store where to store the image
    */
   public ImageChooserDialog(BaseFrame2 parent, AnnotationStore store)
   {
      super(Strings.get(-382651082), parent);

      owner = parent;
      this.store = store;
      setContentPane(new JPanel(new BorderLayout()));

      // The label text depends on whether a scaler exists, and it is given the required size of
      // 141 by 200 as arguments.
      getContentPane().add("North", new Label(Strings.get(
         scaler == null ? -382651073 : -382651083,
         new Object[]{
            new Integer(141),
            new Integer(200)
         }), 30)
      );
      // The chooser is embedded as content rather than shown as its own dialog, so approve and
      // cancel are overridden to drive this window.
      getContentPane().add(new JFileChooser()
      {
         {
            setDialogType(JFileChooser.OPEN_DIALOG);
            setFileFilter(new FileFilter()
            {
               public boolean accept(File file)
               {
                  if (file == null) return false;
                  // Directories are accepted so the user can navigate into them.
                  if (file.isDirectory()) return true;
                  String fileName = file.toString();
                  return fileName.endsWith(".jpg") ||
                      fileName.endsWith(".jpeg") ||
                      (getScaler() != null &&
                            (fileName.endsWith(".gif") ||
                             fileName.endsWith(".png")));
               }

               public String getDescription()
               {
                  return Strings.get(getScaler() == null ? -382651060 : -382651062);
               }
            });
            setCurrentDirectory(new File(System.getProperty("user.home")));
         }

         public void approveSelection()
         {
            loadImage(getSelectedFile());
         }

         public void cancelSelection()
         {
            dispose();
         }
      });
      applyLook(parent);
      setVisible(true);
   }

   /**
    * Load the selected image, scaling it when needed, and store it.
    * @param file the image file
    */
   public void loadImage(File file)
   {
      System.setProperty("user.dir", file.getParentFile().toString());
      // The buffer is sized from the file length, and only the bytes actually read are decoded and
      // saved.
      byte[] encoded = new byte[(int)file.length()];
      try
      {
         int length;
         try (FileInputStream in = new FileInputStream(file))
         {
            length = in.read(encoded);
         }
         Image image = getToolkit().createImage(encoded, 0, length);
         MediaTracker tracker = new MediaTracker(this);
         tracker.addImage(image, 0);
         // Blocking until decoding finishes makes getWidth and getHeight return real sizes rather
         // than -1.
         tracker.waitForAll();
         // Example: a 141 by 200 image of 9000 bytes still needs scaling, because it is over 7168
         // bytes.
         if (image.getWidth(null) != 141 ||
             image.getHeight(null) != 200 ||
             length > 7168)
         {
            // Without a scaler this bare exception falls to the outer handler, which reports the
            // required dimensions.
            if (scaler == null) throw new Exception();
            try
            {
               // The scaled bytes go to a confirmation dialog that saves them only if the user
               // accepts, and this window closes at once.
               new ImageConfirmDialog(owner, store, scaler.scaleImage(image, 141, 200, 7168));
               dispose();
               return;
            }
            catch (Exception e)
            {
               new ErrorDialog(Strings.get(-382651079, new Object[]{file, e, AppConfig.get("adminEmail")}));
               dispose();
               return;
            }
         }
         // we loaded an acceptable image
         store.save(encoded, length);
         new InfoDialog(Strings.get(-903340709), Strings.get(-382651081),
            javax.swing.JOptionPane.INFORMATION_MESSAGE, owner);
      }
      catch (IOException e)
      {
         new ErrorDialog(Strings.get(-382651061, new Object[]{e, file}), owner);
      }
      catch (Exception e)
      {
         new ErrorDialog(Strings.get(-382651063, new Object[]{
            file,
            new Integer(141),
            new Integer(200)
         }), owner);
      }
      dispose();
   }

   /**
    * Get the scaler
    * @return the image scaler
    */
   public static ImageScaler getScaler()
   {
      // The chooser's filter also reads this, so the accepted extensions follow the same static
      // state.
      return scaler;
   }
}
