/*
 * Draws a filled triangle inside a square of the given side, turned by quarter turns. It uses the
 * label colour, or a darkened background colour when the component is disabled.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A square icon with a triangle pointing up (0), right (1), down (2) or left (3).
 */
public class ArrowButtonIcon implements Icon
{
   private final int size;
   private final int direction;

   public ArrowButtonIcon(int size, int direction)
   {
      this.size = size;
      this.direction = direction;
   }

   public int getIconWidth()
   {
      return size;
   }

   public int getIconHeight()
   {
      return size;
   }

   public void paintIcon(Component c, Graphics g0, int x, int y)
   {
      Graphics2D g = (Graphics2D)g0.create();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(c.isEnabled() ? UIManager.getColor("Label.foreground")
                               : UIManager.getColor("org.garbefen.stdBg").darker());
      // With the origin at the centre, the one upward triangle serves every direction once rotated
      // by direction quarter turns; 1 turns it right.
      g.translate(x + size * .5, y + size * .5);
      g.rotate(Math.PI / 2 * direction);
      // For size 20, h is 6, so the tip sits at (0,-6) and the base corners at (±6, 3.6), inside
      // the square.
      float h = size * .3f;
      GeneralPath arrow = new GeneralPath();
      arrow.moveTo(0, -h);
      arrow.lineTo(h, h * .6f);
      arrow.lineTo(-h, h * .6f);
      arrow.closePath();
      g.fill(arrow);
      g.dispose();
   }
}
