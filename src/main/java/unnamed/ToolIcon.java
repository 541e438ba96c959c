package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A board point as an icon: a stone with marks, drawn as the board draws it.
 */
public class ToolIcon implements Icon
{
   private final int color, variant, flags;
   private final String label;

   /**
    * @param color 0 black, 1 white
    * @param variant which white stone image
    */
   public ToolIcon(int color, int variant)
   {
      this(color, variant, 0, null);
   }

   /**
    * @param color 0 black, 1 white
    * @param variant which white stone image
    * @param flags the marks, as BoardPanel.getFlags gives them
    * @param label the label, for flag 2
    */
   public ToolIcon(int color, int variant, int flags, String label)
   {
      this.color = color;
      this.variant = variant;
      this.flags = flags;
      this.label = label;
   }

   public int getIconWidth()
   {
      // The icon is at least 16 pixels, else the font height plus 2. A 20-pixel font gives 22.
      // UIManager gives 0 for a missing key, so 16 then.
      return Math.max(16, UIManager.getInt("org.garbefen.fontH") + 2);
   }

   public int getIconHeight()
   {
      // The icon is square, as a board point is.
      return getIconWidth();
   }

   public void paintIcon(Component c, Graphics g, int x, int y)
   {
      // paintPoint draws on a copy, so changes it makes to the graphics state don't reach the
      // caller's graphics.
      Graphics2D g2 = (Graphics2D)g.create();
      BoardPanel.paintPoint(g2, x, y, getIconWidth(), color, variant, flags, label);
      g2.dispose();
   }
}
