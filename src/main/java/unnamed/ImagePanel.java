package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component that displays an image.
 */
public class ImagePanel extends JComponent implements Callback
{
   /**
    * The image.
    */
   private Image image;
   
   /**
    * The scaled image.
    */
   private Image scaled = null;
   
   /**
    * The desired width of the image panel.
    */
   public int width;

   /**
    * The desired height of the image panel.
    */
   public int height;
   
   /**
    * Constructor that lets the image resize.
    * @param image The image to display.
    */
   public ImagePanel(Image image)
   {
      // A width of -1 means there is no fixed size. paint then scales the image to the panel, and
      // the minimum size shrinks to just the insets.
      this(image, -1, -1);
   }

   /**
    * Constructor to begin with a blank image.
    * @param width The image width.
    * @param height The image height.
    */
   public ImagePanel(int width, int height)
   {
      // The image stays null, so paint draws nothing until setImage is called.
      this.width = width;
      this.height = height;
   }

   /**
    * Constructor that allows height and width to be set.
    * @param image The image to display.
    * @param width The desired width.
    * @param height The desired height.
    */
   public ImagePanel(Image image, int width, int height)
   {
      if (image != null) setImage(image);
      this.width = width;
      this.height = height;
   }
   
   /**
    * Set a new image and size.
    * @param image the image to render
    * @param width the width to render
    * @param height the height to render
    */
   public void setImageSize(Image image, int width, int height)
   {
      this.width = width;
      this.height = height;
      setImage(image);
   }
   
   /**
    * Change image to a new image.
    * @param image the image to paint.
    */
   public void setImage(Image image)
   {
      // This blocks until the image is fully loaded. An interrupt only ends the wait, and the
      // image is used as it is. scaled is reset to the original, so in free-size mode the next
      // paint rescales.
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(image, 0);
      try
      {
         tracker.waitForAll();
      }
      catch (InterruptedException e)
      {
         // fall out
      }
      this.image = image;
      scaled = image;
      repaint();
   }
   
   /**
    * Method to paint the image on the panel.
    * Without a fixed size, the image is scaled to the panel's size.
    * @param g The graphics context.
    */
   public void paint(Graphics g)
   {
      if (image == null) return;
      Dimension p = getSize();
      Insets insets = getInsets();
      p.width -= insets.left + insets.right;
      p.height -= insets.top + insets.bottom;
      // Rescaling happens only in free-size mode, and only when the inner size differs from the
      // cached scaled copy, so repeated paints reuse it. The old copy is flushed unless it is the
      // original itself.
      if (width == -1 &&
          (scaled == null ||
           p.width != scaled.getWidth(null) ||
           p.height != scaled.getHeight(null)))
      {
         if (scaled != null && scaled != image) scaled.flush();
         // When the panel already matches the image size, the original is used and no copy is
         // made.
         if (p.width == image.getWidth(null) &&
             p.height == image.getHeight(null))
         {
            scaled = image;
         }
         else
         {
            // The copy is drawn with bicubic interpolation. Its load progress reaches imageUpdate
            // because this panel is the observer.
            scaled = createImage(p.width, p.height);
            Graphics2D g2 = (Graphics2D)scaled.getGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(image, 0, 0, p.width, p.height, this);
            g2.dispose();
         }
      }
      if (scaled != null)
      {
         // The image is centred inside the insets. For example, an inner width of 200 with a
         // 141-pixel image gives an offset of (200 - 141) / 2 = 29 from the left inset. In fixed
         // mode, scaled is the original image, so it is drawn at its natural size.
         g.drawImage(
            scaled,
            insets.left + (p.width - scaled.getWidth(this)) / 2,
            insets.top + (p.height - scaled.getHeight(this)) / 2,
            this
         );
      }
   }
      
   /**
    * Return the minimum size of the panel.
    * @return The minimum size.
    */
   public Dimension getMinimumSize()
   {
      Insets insets = getInsets();
      // In fixed mode, the size is the set size plus the insets; for example, 141 by 200 with
      // 2-pixel insets gives 145 by 204. The preferred size is the same value.
      return width == -1 ?
            new Dimension(insets.left + insets.right, insets.top + insets.bottom) :
            new Dimension(
               insets.left + width + insets.right,
               insets.top + height + insets.bottom
            );
   }
      
   /**
    * Used by Swing to evaluate the preferred size.
    * @return The preferred size.
    */
   public Dimension getPreferredSize()
   {
      return getMinimumSize();
   }
      
   /**
    * Called as more of an image becomes available.
    * @param image The image being loaded.
    * @param info The flags describing what is available.
    * @param x The x-coordinate.
    * @param y The y-coordinate.
    * @param width The new width.
    * @param height The new height.
    * @return True if further updates are wanted.
    */
   public boolean imageUpdate(Image image, int info, int x, int y, int width, int height)
   {
      // Only updates for the current scaled image count; any other image gets false, which stops
      // its notifications. On an error or abort, scaled is cleared later on the event thread. On
      // progress, the panel repaints and keeps listening until ALLBITS arrives.
      if (image == scaled)
      {
         if ((info & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
         {
            SwingUtilities.invokeLater(new Runnable() {
               public void run()
               {
                  assignScaled(ImagePanel.this, null);
               }
            });
            return false;
         }
         repaint();
         return (info & ImageObserver.ALLBITS) == 0;
      }        
      return false;
   }

   /**
    * What to do on an image event.
    * @param e the image event
    */
   public void handle(ListenerKey e)
   {
      // The event's second object must be an Image, or the cast throws.
      setImage((Image)e.second);
   }

   /**
    * Return the image
    * @return the contained image
    */
   public Image getImage()
   {
      return image;
   }

   /**
    * Set the scaled image
    * @param panel the image panel
    * @param image the new scaled image
    * @return the image
    */
   public static Image assignScaled(ImagePanel panel, Image image)
   {
      // This static setter lets the anonymous Runnable above assign the private field.
      panel.scaled = image;
      return image;
   }
}
