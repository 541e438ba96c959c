/*
 * Paints a thin divider as a darker top half and a brighter bottom half of the background colour,
 * giving an etched look. Its preferred size is fixed at its minimum of 2 by 2 pixels.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** A JComponent that appears as a divider line. */
public class Divider extends JComponent {
    /** The divider line width in pixels. */
    private final int THICKNESS = 2;

    public Dimension getMinimumSize() {
        return new Dimension(THICKNESS, THICKNESS);
    }

    public final Dimension getPreferredSize() {
        return getMinimumSize();
    }


    public void paint(Graphics g) {
        Dimension size = getSize();
        // With an odd height the lower band gets the extra pixel, e.g. height 3 gives top 1 and
        // bottom 2.
        int top = size.height / 2;
        int bottom = size.height - top;
        g.setColor(getBackground().darker());
        g.fillRect(0, 0, size.width, top);
        g.setColor(getBackground().brighter());
        g.fillRect(0, top, size.width, bottom);
    }
}
