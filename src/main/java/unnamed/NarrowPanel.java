package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A panel whose preferred and minimum width is 10.
 */
public class NarrowPanel extends JPanel
{
   /**
    * Constructor
    */
   public NarrowPanel()
   {
      super(new BorderLayout());
      BaseFrame2.applyLook(this);
   }

   /**
    * Retrieve the optimal size
    * @return the preferred size
    */
   public Dimension getPreferredSize()
   {
      // Only the width is fixed at 10. The height still comes from the BorderLayout contents.
      Dimension s = super.getPreferredSize();
      s.width = 10;
      return s;
   }

   /**
    * Retrieve the minimal size
    * @return the minimal dimensions
    */
   public Dimension getMinimumSize()
   {
      // The minimum width is fixed at 10 to match the preferred size, so layouts never reserve
      // more horizontal room for this panel.
      Dimension s = super.getMinimumSize();
      s.width = 10;
      return s;
   }
}
