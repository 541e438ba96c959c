package unnamed;

import java.awt.Component;

/**
 * One of the main window's three tool windows, titled as its menu item; the module puts its
 * tools in the content.
 */
public class ToolWindow extends ButtonDialog
{
   /**
    * Constructor
    * @param owner the window it shows over
    * @param store the store of the session
    * @param index which tool window, 0 to 2
    */
   public ToolWindow(Component owner, AnnotationStore store, int index)
   {
      super(Strings.get(-1538213164 + index), owner);
      addButton(Strings.get(1436228514), e -> dispose());
   }
}
