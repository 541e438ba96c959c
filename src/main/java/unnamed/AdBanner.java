package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A place for an ad of a given size, which shows the ad's image. Given the store, it asks the ad
 * host for its ad itself, as the ad window does; otherwise its window hands it the ad.
 */
public class AdBanner extends JComponent
{
   private final int width, height;
   private Image image;

   /**
    * Constructor
    * @param store the store of the session, or null if the window fetches the ad
    * @param kind the kind of place: 0 across, 1 upright
    * @param width the ad's width
    * @param height the ad's height
    * @param container where the banner goes, or null if the window places it
    * @param constraint its place in the container's border layout
    */
   public AdBanner(AnnotationStore store, byte kind, int width, int height, JComponent container, Object constraint)
   {
      this.width = width;
      this.height = height;
      // a banner goes in only where its place is still free; one left out asks for no ad
      if (container != null && ((BorderLayout)container.getLayout()).getLayoutComponent(constraint) == null)
         container.add(this, constraint);
      // The parent is still null when no container was given or the place was taken, and then no
      // ad is fetched.
      if (store != null && getParent() != null)
      {
         Thread fetcher = new Thread(new Runnable()
         {
            public void run()
            {
               fetchAd();
            }
         }, "AdBanner");
         // Daemon, so a fetch that is still waiting never keeps the program from exiting.
         fetcher.setDaemon(true);
         fetcher.start();
      }
   }

   /**
    * Show an ad
    * @param image the ad's image
    * @param ad the ad's id
    */
   public void showAd(Image image, int ad)
   {
      this.image = image;
      repaint();
   }

   /**
    * Ask the ad host for an ad of this size: it answers the ad's id and the address of its image
    */
   private void fetchAd()
   {
      try
      {
         // The path ends in the place's size; a 468 by 60 banner asks for "-468x60".
         URL url = new URL("http://" + AppConfig.get("webHost") + "/servlet/adId/" + Strings.get(2031923656) + '-'
                           + width + 'x' + height);
         // The reply is read in this order: an int id, then the image address as UTF.
         try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(url.openStream())))
         {
            final int ad = in.readInt();
            // The toolkit loads the image in the background. Because drawImage is given this as
            // its observer, the banner repaints as pixels arrive.
            final Image img = Toolkit.getDefaultToolkit().getImage(new URL(in.readUTF()));
            // showAd changes Swing state, so it runs on the event thread rather than the fetcher.
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  showAd(img, ad);
               }
            });
         }
      }
      catch (Exception e)
      {
         // no ad then
      }
   }

   public Dimension getPreferredSize()
   {
      Insets insets = getInsets();
      // The ad's size plus any border insets.
      return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
   }

   protected void paintComponent(Graphics g)
   {
      Insets insets = getInsets();
      // drawn at the ad's own size, in the middle of the place
      if (image != null)
         g.drawImage(image, (getWidth() - width) / 2, insets.top, width, height, this);
   }
}
