package unnamed;

import java.awt.Dimension;

import javax.swing.JViewport;

/**
 * A viewport with the program's background, at least two rows of the tree view high.
 */
public class Viewport extends JViewport
{
   public Viewport()
   {
      BaseFrame2.applyLook(this);
      // The viewport is never squeezed below 48 by 48 pixels.
      setMinimumSize(new Dimension(48, 48));
   }
}
