package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A module of the client: a named set of actions on a store, which it offers as a menu of the
 * main window and as menu items for other frames. There is one module per store.
 */
public abstract class ModuleBase
{
   /**
    * Maps a store to its module; a second module for the same store replaces the first.
    */
   private static final HashMap modules = new HashMap();

   public final AnnotationStore store;
   public final String name;
   /**
    * The module's menu in the main window's menu bar.
    */
   public final Menu menu;

   public ModuleBase(AnnotationStore store, String name)
   {
      this.store = store;
      this.name = name;
      menu = new Menu(name);
      // The module is found by its store from here on.
      modules.put(store, this);
   }

   /**
    * @param store a store
    * @return the module of the store
    */
   public static ModuleBase forStore(AnnotationStore store)
   {
      // Null for a store that has no module.
      return (ModuleBase)modules.get(store);
   }

   /**
    * Have a window closed when the session's connection ends
    * @param store the store of the session
    * @param window the window
    */
   public static void register(AnnotationStore store, final BaseFrame2 window)
   {
      store.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            // Any other code leaves the window open.
            if (key.code == -2) window.dispose();
         }
      });
   }

   /**
    * Open the module's window for a frame
    * @param frame the frame
    * @return the window
    */
   public BaseFrame2 openDialog(BaseFrame2 frame)
   {
      BaseFrame2 window = wrapFrame(frame);
      window.placeRelativeTo(frame);
      window.setVisible(true);
      return window;
   }

   /**
    * Make the frame's text, with its menus, larger or smaller by the control's step, in percent
    * @param control the control that asked
    * @param frame the frame
    * @param smaller true when the step makes the text smaller
    */
   public void applyStep(StepControl control, BaseFrame2 frame, boolean smaller)
   {
      // The step is in percent: 10 gives (100 + 10) / 100 = 1.1, and -10 gives 0.9; pack then
      // sizes the frame to the new text.
      scale(frame, (100 + control.getStep()) / 100f);
      frame.pack();
   }

   /**
    * Scale the fonts of a component and of all it holds; those it holds first, so that none
    * scales a font it takes from the component
    */
   private static void scale(Component c, float factor)
   {
      // A menu's items sit in its popup rather than among its components, so they come from
      // getMenuComponents.
      Component[] held = c instanceof JMenu ? ((JMenu)c).getMenuComponents()
         : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
      for (int i = 0; i < held.length; i++) scale(held[i], factor);
      Font font = c.getFont();
      // A component with no font is skipped; the derived font keeps the style and changes only the
      // size.
      if (font != null) c.setFont(font.deriveFont(font.getSize2D() * factor));
   }

   /**
    * @param frame the frame the item acts for
    * @return the module's menu item for the frame: it opens the module's window for the frame
    */
   public JMenuItem createMenuItem(final BaseFrame2 frame)
   {
      JMenuItem item = new JMenuItem(name);
      item.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            openDialog(frame);
         }
      });
      return item;
   }

   /**
    * @param frame a frame
    * @return the module's window for the frame
    */
   public abstract BaseFrame2 wrapFrame(BaseFrame2 frame);

   /**
    * @param frame the frame the items act for
    * @return a menu of the module's items
    */
   public JMenu createMenu(BaseFrame2 frame)
   {
      JMenu m = new JMenu(name);
      m.add(createMenuItem(frame));
      return m;
   }

   /**
    * The module's menu, whose items act for the frame it is set to.
    */
   public class Menu extends JMenu
   {
      Menu(String name)
      {
         super(name);
      }

      public void setFrame(JFrame frame)
      {
         // The one item is replaced, so the menu acts for the last frame set; that frame must be a
         // BaseFrame2 or the cast throws.
         removeAll();
         add(createMenuItem((BaseFrame2)frame));
      }
   }
}
