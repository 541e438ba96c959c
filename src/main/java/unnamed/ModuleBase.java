package unnamed;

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
      modules.put(store, this);
   }

   /**
    * @param store a store
    * @return the module of the store
    */
   public static ModuleBase forController(AnnotationStore store)
   {
      return (ModuleBase)modules.get(store);
   }

   /**
    * @param frame the frame the item acts for
    * @return the module's menu item for the frame: it opens the module's window for the frame
    */
   public JMenuItem createMenuItem(final BaseFrame2 frame)
   {
      JMenuItem item = new JMenuItem(name);
      item.addActionListener(e -> {
         BaseFrame2 window = wrapFrame(frame);
         window.placeRelativeTo(frame);
         window.setVisible(true);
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
         removeAll();
         add(createMenuItem((BaseFrame2)frame));
      }
   }
}
