package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small glyph in the text colour: 2 is an arrow pointing down, as on a menu; 5 is a window
 * split into parts, for changing the layout.
 */
public class Icon2 implements Icon
{
   private final int glyph;

   public Icon2(int glyph)
   {
      this.glyph = glyph;
   }

   public int getIconWidth()
   {
      return 10;
   }

   public int getIconHeight()
   {
      return 10;
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      // The colour follows the component's enabled state, so the glyph greys out with it.
      g.setColor(UIManager.getColor(c.isEnabled() ? "Label.foreground" : "Label.disabledForeground"));
      // Any glyph but 2 or 5 paints nothing.
      if (glyph == 2)
      {
         // A triangle from (1,3) to (9,3) and down to (5,8), inside the 10 by 10 box.
         g.fillPolygon(new int[] {x + 1, x + 9, x + 5}, new int[] {y + 3, y + 3, y + 8}, 3);
      }
      else if (glyph == 5)
      {
         g.drawRect(x, y, 9, 9);
         g.drawLine(x + 5, y, x + 5, y + 9);
         // The horizontal line runs over the right half only, splitting it into two parts.
         g.drawLine(x + 5, y + 5, x + 9, y + 5);
      }
   }
}
