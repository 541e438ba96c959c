/*
 * Opens a frame with an ad panel in the centre and a 468 by 60 banner above it, places it relative
 * to its parent and shows it, while a background thread fetches an ad. The fetch reads an ad id
 * and an image URL from a server object stream. It hands them to the banner with invokeLater, so
 * the banner is only changed on the Swing event thread. Any failure during the fetch is swallowed,
 * and the banner stays as it was built. getFittedSize keeps the content area at a root-two aspect
 * ratio.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class AdWindow extends BaseFrame2 {
    public final AdPanel adPanel;
    private AdBanner banner;

    public AdWindow(BaseFrame2 parent) {
        super(Strings.get(-382651054), parent);
        // Closing from the ad panel disposes this window; AdPanel receives this action as its exit
        // handler.
        ActionListener onExit = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }};
        getContentPane().add(adPanel = new AdPanel(onExit));
        banner = new AdBanner(null, (byte)0, 468, 60, null, null);
        banner.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        getContentPane().add(BorderLayout.NORTH, banner);

        // The toolkit is read on the constructing thread and handed to the worker thread.
        final Toolkit toolkit = getToolkit();
        // The fetch starts before placeRelativeTo and setVisible, so the reply may arrive before
        // the window shows; showAd is queued to the event thread either way.
        new Thread(new Runnable() {
            public void run() {
                fetchAdFor(AdWindow.this, toolkit);
            }}).start();
        placeRelativeTo(parent);
        setVisible(true);
    }

    /** Passes the listener on to the ad panel. */
    public void setAdListener(ActionListener listener) {
        adPanel.setListener(listener);
    }

    /**
        Overridden to keep the content area at a width to height ratio
        of the square root of two.
     */
    public Dimension getFittedSize() {
        Dimension size = super.getFittedSize();
        Insets insets = getInsets();
        int INSET_W = (insets.left + insets.right);
        int INSET_H = (insets.top + insets.bottom);
        int width = size.width - INSET_W;
        int height = size.height - INSET_H;
        double RATIO = Math.sqrt(2);
        // Only one side ever grows, so neither side shrinks: a 400 by 200 area gives 200 * 1.414 =
        // 282.8 ≤ 400, so height becomes (int)(400 / 1.414) = 282 and width stays 400.
        if (width < height * RATIO)
            width = (int) (height * RATIO);
        else
            height = (int) (width / RATIO);
        size.width = width + INSET_W;
        size.height = height + INSET_H;
        return size;
    }


    private void fetchAd(Toolkit toolkit)
    {
        ObjectInputStream in = null;
        try {
            // The path ends in the banner's own 468x60 size, so the server is asked for an ad that
            // fits the banner.
            URL url = new URL(
                "http://" + AppConfig.get("webHost")
                + "/servlet/adId/" + Strings.get(2031923656) + '-'
                + 468 + 'x' + 60
            );
            in = new ObjectInputStream(
                new BufferedInputStream(
                    url.openConnection().getInputStream()
                )
            );
            // The stream must hold an int followed by a UTF string in that order; the string is
            // parsed as the image URL.
            final int ad = in.readInt();
            final Image img = toolkit.getImage(new URL(in.readUTF()));
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        getBanner(AdWindow.this).showAd(img, ad);
                    }}
            );
        } catch (Exception ex) {
        } finally {
            // The stream is closed whether or not the read succeeded; errors from close are
            // ignored.
            try {
                if (in != null)
                    in.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Static entry point used by the anonymous thread to reach the private fetch.
     */
    public static void fetchAdFor(AdWindow window, Toolkit t) {
        window.fetchAd(t);
    }

    public static AdBanner getBanner(AdWindow window) {
        return window.banner;
    }
}
