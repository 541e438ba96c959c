/*
 * Shows a scaled image at 141 by 200 under a message, with two buttons. The first disposes the
 * dialog and saves the bytes to the store, and the second only disposes it. The constructor packs
 * and shows the dialog itself, so callers only create it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Confirm using the scaled image.
 */
public class ImageConfirmDialog extends ButtonDialog
{
   /**
    * Create the image confirmation dialog
    * @param owner the parent
    * @param store the store
    * @param image the image value
    */
   public ImageConfirmDialog(BaseFrame2 owner, final AnnotationStore store, final byte[] image)
   {
      super(Strings.get(-382651082), owner);
      getContent().setLayout(new BorderLayout());
      getContent().add("North", new Label(Strings.get(
         -382651080,
         new Object[]{
            new Integer(141),
            new Integer(200),
            new Integer(7)
         }), 50));
      getContent().add(new ImagePanel(getToolkit().createImage(image), 141, 200));
      addButton(Strings.get(1436228518), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
            store.save(image, image.length);
         }
      });
      addButton(Strings.get(1436228510), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      // Packing sizes the window to fit the fixed-size ImagePanel and the label.
      pack();
      setVisible(true);
   }
}
