/*
 * Paints either an X or two overlapping square outlines into a square as wide and tall as the
 * org.garbefen.fontH UI default. paintIcon draws on a copy of the Graphics in the label foreground
 * color, or a darkened standard background when the component is disabled. It builds the chosen
 * path inside a box 80 percent of the icon's size, inset 10 percent from its left and top edges,
 * and strokes it.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Draws an "X" or two overlapping squares, sized to the current font height,
 * in the color of the current text.
 */
public class GlyphIcon implements Icon {

    /**
     * glyph should be X_MARK or TWO_SQUARES. Any other value draws an empty path.
     */
    public GlyphIcon(int glyph) {
        this.glyph = glyph;
    }


    public int getIconHeight() {
        // Read on every call, so the icon follows later changes to the UI default.
        return UIManager.getInt("org.garbefen.fontH");
    }


    public int getIconWidth() {
        return UIManager.getInt("org.garbefen.fontH");
    }


    public void paintIcon(Component c, Graphics g0, int x, int y) {
        // Color, stroke and hint changes go to this copy, which is disposed at the end.
        Graphics2D g = (Graphics2D)g0.create();
        g.setColor(
            c.isEnabled() ? UIManager.getColor("Label.foreground")
                          : UIManager.getColor("org.garbefen.stdBg").darker()
        );
        Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );

        int iconSize = UIManager.getInt("org.garbefen.fontH");
        // Example: fontH 20 gives a 16-pixel box inset by 2, spanning 2..18 on each axis.
        float scaledSize = iconSize * .8F;
        float left = x + scaledSize * .125F;
        float top = y + scaledSize * .125F;
        GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO, 8);
        Stroke oldStroke = g.getStroke();
        if (glyph == X_MARK) {
            float thickness = scaledSize * .2F;
            g.setStroke(new BasicStroke(thickness));
            // m times the square root of two equals the thickness, so each endpoint moves in by
            // one stroke width along its diagonal and the default square caps reach the box edge
            // without crossing it.
            float m = thickness * (((float)Math.sqrt(2))*0.5F);
            path.moveTo(left + m, top + m);
            path.lineTo(left + scaledSize - m, top + scaledSize - m);
            path.moveTo(left + m, top + scaledSize - m);
            path.lineTo(left + scaledSize - m, top + m);
        } else if (glyph == TWO_SQUARES) {
            // The stroke is twice this value, and lines sit this far inside the box, so outer
            // stroke edges lie on the box.
            float thickness = scaledSize * .05F;
            g.setStroke(new BasicStroke(thickness * 2));
            // The front square fills the box's top-left three quarters.
            path.moveTo(left + thickness, top + thickness);
            path.lineTo(left + 0.75F * scaledSize, top + thickness);
            path.lineTo(left + 0.75F * scaledSize, top + 0.75F * scaledSize);
            path.lineTo(left + thickness, top + 0.75F * scaledSize);
            path.lineTo(left + thickness, top + thickness);
            // Only the visible part of the back square is drawn, from the front square's bottom
            // edge round to its right edge, so it appears to lie behind.
            path.moveTo(left + 0.25F * scaledSize, top + 0.75F * scaledSize);
            path.lineTo(left + 0.25F * scaledSize, top + scaledSize - thickness);
            path.lineTo(left + scaledSize - thickness, top + scaledSize - thickness);
            path.lineTo(left + scaledSize - thickness, top + 0.25F * scaledSize);
            path.lineTo(left + 0.75F * scaledSize, top + 0.25F * scaledSize);
        }

        g.draw(path);
        g.setStroke(oldStroke);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
        g.dispose();
    }


    public static final int X_MARK = 0;
    public static final int TWO_SQUARES = 1;


    private final int glyph;
}
