package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The program's top level window: a frame with the program's look, sized to fit its content
 * and the screen, and placed beside the window it belongs to. A window with a key keeps its
 * state and bounds between runs.
 */
public class BaseFrame2 extends JFrame
{
   private static WindowStateStore stateStore;
   private final Component parent;

   /**
    * Runs when the class loads, so the UI keys that applyLook reads are set before the first
    * window builds its content pane.
    */
   static
   {
      installLook();
   }

   public BaseFrame2()
   {
      this(null, null);
   }

   public BaseFrame2(String title)
   {
      this(title, null);
   }

   /**
    * Constructor
    * @param title the window title
    * @param parent the component the window appears over, or null
    */
   public BaseFrame2(String title, Component parent)
   {
      super(title);
      this.parent = parent;
      setContentPane(applyLook(new JPanel(new BorderLayout())));
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
   }

   /**
    * Put the program's look into the UI defaults, once
    */
   public static void installLook()
   {
      // Checks only one of the keys it sets. Once that key is present, later calls return without
      // overwriting the defaults.
      if (UIManager.get("org.garbefen.stdBg") != null) return;
      Font font = UIManager.getFont("Label.font");
      // The line height of the label font, measured through a label made only for this.
      UIManager.put("org.garbefen.fontH", new JLabel().getFontMetrics(font).getHeight());
      UIManager.put("org.garbefen.stdBg", UIManager.getColor("Panel.background"));
      UIManager.put("org.garbefen.inputBg", UIManager.getColor("TextField.background"));
      // a plain colour, since the look paints its own in place of a UI resource on a tab, and
      // one that differs from a tab's own background
      UIManager.put("org.garbefen.selTextBg", new Color(UIManager.getColor("ComboBox.selectionBackground").getRGB()));
      UIManager.put("ScrollBarUI", "org.garbefen.kgs.client.swing.plaf.ScrollBarUI");
   }

   /**
    * Give a container the program's background
    * @param c the container
    * @return the container
    */
   public static <T extends Container> T applyLook(T c)
   {
      c.setBackground(UIManager.getColor("org.garbefen.stdBg"));
      return c;
   }

   /**
    * Size this window and put it over the window it belongs to
    * @param owner the window to appear over
    */
   public void applyLook(BaseFrame2 owner)
   {
      placeRelativeTo(owner);
   }

   /**
    * @return the key under which this window's state is kept, or null to keep none
    */
   public String getWindowKey()
   {
      return null;
   }

   /**
    * @return the size this window would like
    */
   public Dimension computePreferredSize()
   {
      return getPreferredSize();
   }

   /**
    * @return the preferred size, cut to the screen
    */
   public Dimension getFittedSize()
   {
      // Each side is cut on its own. For example, a preferred 1200x1000 on a 1920x900 screen gives
      // 1200x900. Only the screen's size is used, not its position.
      Dimension size = computePreferredSize();
      Rectangle screen = getGraphicsConfiguration().getBounds();
      size.width = Math.min(size.width, screen.width);
      size.height = Math.min(size.height, screen.height);
      return size;
   }

   /**
    * Size the window to fit; one not yet shown is put over the component it belongs to
    */
   public void pack()
   {
      super.pack();
      // super.pack gives the preferred size, and this then shrinks it to the screen.
      setSize(getFittedSize());
      // A window already shown keeps its place when packed again. Only a window not yet shown is
      // centred over the parent, or over the screen for a null parent.
      if (!isVisible()) setLocationRelativeTo(parent);
   }

   /**
    * Size the window and put it over another one; a window with a key takes the state and bounds
    * it had in its last run instead, and is not moved before it shows, so that no later word of
    * a first place can undo them
    * @param parent the window to appear over, or null for the middle of the screen
    */
   public void placeRelativeTo(Component parent)
   {
      // restoreBounds runs only when restoreState returned true, and both must return true to skip
      // packing. Otherwise the window is packed and placed as if it had no key.
      if (getWindowKey() != null && stateStore().restoreState(this) && stateStore().restoreBounds(this)) return;
      pack();
      setLocationRelativeTo(parent);
   }

   public void dispose()
   {
      // dispose makes the window no longer displayable, so a second dispose saves nothing.
      if (getWindowKey() != null && isDisplayable()) stateStore().saveState(this);
      super.dispose();
   }

   private static synchronized WindowStateStore stateStore()
   {
      // Made on first use under the class lock, so all windows share one store.
      if (stateStore == null) stateStore = new WindowStateStore();
      return stateStore;
   }
}
