/*
 * Paints scroll bars with a shaded, round-ended thumb built from cached images, arrow buttons
 * drawn by ArrowButtonIcon, and a plain sunken track. paintThumb measures the bar's thickness
 * (width when vertical, height when horizontal) and calls createImages only when it differs from
 * lastSize. It then draws the top cap, tiles the track image over the middle under a clip, and
 * draws the bottom cap. createImages renders one full square thumb, clears its corners outside a
 * circle, and copies its two halves into the cap images.
 */
package org.garbefen.kgs.client.swing.plaf;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalScrollBarUI;

import unnamed.ArrowButtonIcon;
import unnamed.Renderer;

/**
 * Draws scrollbars
 */
public class ScrollBarUI extends MetalScrollBarUI {

    /**
     * Each call returns a new instance, so the cached images and lastSize are never shared between
     * bars.
     */
    public static ComponentUI createUI(JComponent c) {
        return new ScrollBarUI();
    }


    public JButton createDecreaseButton(int orientation) {
        // The icon is 4 pixels thinner than the ScrollBar.width UI default, which must hold an
        // Integer for the cast to succeed.
        int thickness = ((Integer)UIManager.get("ScrollBar.width")).intValue() - 4;
        return new JButton(new ArrowButtonIcon(thickness, orientation >> 1));
    }

    /**
     * Builds exactly what createDecreaseButton builds; the icon differs only through the
     * orientation value Swing passes in.
     */
    public JButton createIncreaseButton(int orientation) {
        int thickness = ((Integer)UIManager.get("ScrollBar.width")).intValue() - 4;
        return new JButton(new ArrowButtonIcon(thickness, orientation >> 1));
    }

    /**
     * Cached for the thickness in lastSize and reused on every paint until that thickness changes.
     */
    private BufferedImage topImage, trackImage, bottomImage;
    /**
     * -1 never equals a real thickness, so the first paint always builds the images.
     */
    private int lastSize = -1;
    /**
     * Length of the track tile along the bar; longer thumbs repeat the tile.
     */
    private static final int TRACK_LENGTH = 64;

    public void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        int orientation = ((JScrollBar)c).getOrientation();
        boolean v = (orientation == JScrollBar.VERTICAL);
        int size = v ? c.getWidth() : c.getHeight();
        // With a thickness of 1 the bottom cap would have a zero dimension (1 >> 1), which
        // BufferedImage rejects, so nothing is drawn.
        if (size < 2)
            return;
        if (lastSize != size) {
            createImages(size, orientation);
            lastSize = size;
        }
        g.drawImage(topImage, thumbBounds.x, thumbBounds.y, null);
        // Same length as the top cap: half the thickness, rounded up, so size 15 gives 8 for the
        // top and 7 for the bottom.
        int edgeSize = (size + 1) >> 1;
        if (v) {
            // A thumb no longer than its thickness is covered by the two caps alone. Example: y 0,
            // height 100, size 15 clips 8..93, draws tiles at 8 and 72, and the clip cuts the
            // second tile at 93, where the bottom cap starts.
            if (thumbBounds.height > size) {
                Shape oldClip = g.getClip();
                g.clipRect(thumbBounds.x, thumbBounds.y + edgeSize, size, thumbBounds.height - size);
                for (int y = thumbBounds.y + edgeSize; y < thumbBounds.y + thumbBounds.height - bottomImage.getHeight(); y += TRACK_LENGTH)
                    g.drawImage(trackImage, thumbBounds.x, y, null);
                // The clip is restored before the bottom cap, or the cap would be cut away.
                g.setClip(oldClip);
            }
            g.drawImage(bottomImage, thumbBounds.x, thumbBounds.y + thumbBounds.height - bottomImage.getHeight(), null);
        } else {
            // Mirrors the vertical branch with x and width in place of y and height.
            if (thumbBounds.width > size) {
                Shape oldClip = g.getClip();
                g.clipRect(thumbBounds.x + edgeSize, thumbBounds.y, thumbBounds.width - size, thumbBounds.height);
                for (int x = thumbBounds.x + edgeSize; x < thumbBounds.x + thumbBounds.width - bottomImage.getWidth(); x += TRACK_LENGTH)
                    g.drawImage(trackImage, x, thumbBounds.y, null);
                g.setClip(oldClip);
            }
            g.drawImage(bottomImage, thumbBounds.x + thumbBounds.width - bottomImage.getWidth(), thumbBounds.y, null);
        }
    }

    /**
     * Builds the top cap, bottom cap and track tile for the given thickness by rendering a full
     * square thumb and splitting it into halves.
     */
    private void createImages(int size, int orientation) {
        if (size == 0)
            return;

        Renderer.prepare(size);

        boolean v = (orientation == JScrollBar.VERTICAL);
        if (v) {
            // For odd sizes the top cap takes the extra pixel. The track is opaque RGB, while the
            // caps need alpha to hold the cleared round corners.
            topImage = new BufferedImage(size, (size + 1) >> 1, BufferedImage.TYPE_INT_ARGB);
            bottomImage = new BufferedImage(size, size >> 1, BufferedImage.TYPE_INT_ARGB);
            trackImage = new BufferedImage(size, TRACK_LENGTH, BufferedImage.TYPE_INT_RGB);
        } else {
            topImage = new BufferedImage((size + 1) >> 1, size, BufferedImage.TYPE_INT_ARGB);
            bottomImage = new BufferedImage(size >> 1, size, BufferedImage.TYPE_INT_ARGB);
            trackImage = new BufferedImage( TRACK_LENGTH, size, BufferedImage.TYPE_INT_RGB);
        }
        BufferedImage thumbImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);

        for (int d = 0; d < size; d++) {
            // The track color at position d averages two shade samples, a quarter and three
            // quarters of the way across that pixel, taken at the middle of the square.
            int c = (int)((Renderer.shade(size, .5 * size, d + .25, null)
                          + Renderer.shade(size, .5 * size, d + .75, null)) * .5);
            // Copies the value in the low byte into the green and red bytes as well, giving a
            // gray.
            c |= c << 16 | c << 8;
            // Every row of the tile gets the same color, so repeated tiles join without seams.
            for (int i = 0; i < TRACK_LENGTH; i++) {
                if (v)
                    trackImage.setRGB(d, i, c);
                else
                    trackImage.setRGB(i, d, c);
            }

            // Fills column d of the square thumb with fully opaque shaded pixels; the square is
            // the same for both orientations.
            for (int i = 0; i < size; i++)
                thumbImage.setRGB(d, i, 0xFF000000 | Renderer.shade(size, d, i, null));
        }

        Graphics2D g = thumbImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // Clear the corners outside the circle so the thumb ends are round.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
        // The area is the square minus its inscribed circle; with antialiasing on, edge pixels are
        // only partly cleared.
        Area a = new Area(new Rectangle2D.Double(0, 0, size, size));
        a.subtract(new Area(new Ellipse2D.Double(0, 0, size, size)));
        g.fill(a);
        g.dispose();
        // Offset of the bottom cap inside the square: vertical gives bx 0 and by size minus size
        // >> 1 (8 for size 15), horizontal gives by 0 and bx 8.
        int bx = size - bottomImage.getWidth();
        int by = size - bottomImage.getHeight();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The top cap is the square's top-left corner, which is its first half along the
                // bar in either orientation.
                if (x < topImage.getWidth() && y < topImage.getHeight())
                    topImage.setRGB(x, y, thumbImage.getRGB(x, y));
                if (x >= bx && y >= by)
                    bottomImage.setRGB(x - bx, y - by, thumbImage.getRGB(x, y));
            }
        }
        thumbImage.flush();
    }

    /**
     * Only a sunken rectangle in the bar's background color is drawn; the thumb is painted over
     * it.
     */
    public void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        g.setColor(c.getBackground());
        g.draw3DRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height, false);
    }
}
