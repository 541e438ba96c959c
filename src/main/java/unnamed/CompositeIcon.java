/*
 * Joins two icons into one: its width is the sum of theirs, its height the taller one's, and
 * paintIcon centres each one vertically within that height.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Two icons side by side.
 */
public class CompositeIcon implements Icon
{
   private final Icon first, second;

   public CompositeIcon(Icon first, Icon second)
   {
      this.first = first;
      this.second = second;
   }

   public int getIconWidth()
   {
      return first.getIconWidth() + second.getIconWidth();
   }

   public int getIconHeight()
   {
      return Math.max(first.getIconHeight(), second.getIconHeight());
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      first.paintIcon(c, g, x, y + (getIconHeight() - first.getIconHeight()) / 2);
      // The second icon starts where the first ends; with heights 16 and 10, the height is 16, so
      // the second is drawn 3 pixels lower.
      second.paintIcon(c, g, x + first.getIconWidth(), y + (getIconHeight() - second.getIconHeight()) / 2);
   }
}
