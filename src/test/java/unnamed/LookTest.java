/*
 * Checks painting and input in the program's look. It tests the rounded, shaded scroll bar thumb
 * and a round button widget that hands a click to its handler only on a release over itself. It
 * also checks window bounds that a store keeps in the preferences file and gives to a new window
 * with the same key. The painting tests install the look first, paint into an ARGB image and read
 * alpha from the top byte of getRGB.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.garbefen.kgs.client.swing.plaf.ScrollBarUI;
import org.junit.jupiter.api.Test;

class LookTest
{
   @Test
   void scrollBarThumbsHaveRoundCaps()
   {
      BaseFrame2.installLook();
      JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL);
      ScrollBarUI ui = new ScrollBarUI();
      bar.setUI(ui);
      bar.setSize(16, 200);
      BufferedImage img = new BufferedImage(16, 200, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      ui.paintThumb(g, bar, new Rectangle(0, 10, 16, 100));
      g.dispose();
      // The thumb spans y 10 to 109, so these two pixels are its outer corners; alpha 0 means
      // nothing was drawn there.
      assertEquals(0, img.getRGB(0, 10) >>> 24, "the corner of the top cap stays clear");
      assertEquals(0, img.getRGB(15, 109) >>> 24, "the corner of the bottom cap stays clear");
      assertEquals(0xFF, img.getRGB(8, 11) >>> 24, "the top of the cap is painted");
      assertEquals(0xFF, img.getRGB(0, 60) >>> 24, "the track is painted edge to edge");
      // Compares the low (blue) byte of a pixel a quarter of the way across with one at the right
      // edge, both at mid height.
      int lit = img.getRGB(4, 60) & 0xFF, dark = img.getRGB(15, 60) & 0xFF;
      assertTrue(lit > dark, "the thumb is shaded across its width");
   }

   @Test
   void buttonWidgetPaintsAndHandsClicksToItsHandler()
   {
      BaseFrame2.installLook();
      BoardPoint owner = new BoardPoint(3, 4);
      List<String> calls = new ArrayList<>();
      // The owner point (3,4) is what the handler later receives.
      ButtonWidget button = new ButtonWidget(owner, 2, 0, 1);
      button.setClickHandler(new ClickHandler()
      {
         public boolean allowsCapsLock() { return false; }
         public boolean rejectsQuickClicks() { return false; }
         public int hoverState(BoardPoint p, int modifiers, boolean active) { return 0; }
         public void clicked(BoardPoint p, int modifiers, boolean active)
         {
            calls.add(p.x + "," + p.y + "," + active);
         }
      });
      JPanel parent = new JPanel(null);
      parent.add(button);
      // The button is placed in a parent and given its 44×44 bounds before it is painted.
      button.setBounds(0, 0, 44, 44);
      button.setText("A");
      BufferedImage img = new BufferedImage(44, 44, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      button.paint(g);
      g.dispose();
      assertEquals(0, img.getRGB(0, 0) >>> 24, "the corner lies outside the round button");
      assertEquals(0xFF, img.getRGB(22, 4) >>> 24, "the button face is painted");

      // A press alone fires nothing. The release over the button calls the handler with the
      // owner's coordinates and active set to true.
      button.mouseEntered(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
      button.mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.SHIFT_MASK, 5, 5, 1, false));
      assertTrue(calls.isEmpty());
      button.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.SHIFT_MASK, 5, 5, 1, false));
      assertEquals(List.of("3,4,true"), calls);

      // After the pointer has exited, a press and release do not reach the handler.
      button.mouseExited(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 50, 50, 0, false));
      button.mousePressed(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
      button.mouseReleased(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
      assertEquals(1, calls.size(), "a release away from the button is no click");
   }

   @Test
   void windowStateIsSavedAndRestoredInANewRun() throws Exception
   {
      // Keyed gives the store a fixed key and reports its extended state from a field, so the test
      // can make the window report itself maximized.
      class Keyed extends BaseFrame2
      {
         int state;

         public String getWindowKey()
         {
            return "test-window";
         }

         public int getExtendedState()
         {
            return state;
         }
      }
      Keyed first = new Keyed();
      first.setBounds(30, 40, 320, 210);
      WindowStateStore store = new WindowStateStore();
      store.saveState(first);
      first.dispose();

      // The store writes to the file named by the prefs.file system property. The bounds sit under
      // the window key plus "b", as x,y,w,h.
      java.util.Properties saved = new java.util.Properties();
      try (java.io.FileInputStream in = new java.io.FileInputStream(System.getProperty("prefs.file")))
      {
         saved.load(in);
      }
      assertEquals("30,40,320,210", saved.getProperty("test-windowb"), "the bounds are in the preferences file");

      Keyed second = new Keyed();
      // A new window with the same key gets the saved bounds.
      assertTrue(store.restoreState(second));
      assertTrue(store.restoreBounds(second));
      assertEquals(new Rectangle(30, 40, 320, 210), second.getBounds());

      // While the window reports MAXIMIZED_BOTH, saving does not replace the stored bounds with
      // the 999 ones. restoreState on a new window then returns false.
      second.setBounds(0, 0, 999, 999);
      second.state = java.awt.Frame.MAXIMIZED_BOTH;
      store.saveState(second);
      assertEquals("30,40,320,210", Preferences.getString("test-windowb", null), "maximized bounds are not kept");
      assertFalse(store.restoreState(new Keyed()));
      second.dispose();
   }
}
