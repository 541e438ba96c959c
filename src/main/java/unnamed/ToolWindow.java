package unnamed;

import java.awt.Component;

/**
 * One of the main window's three tool windows, titled as its menu item: 0 the server's game
 * list, 1 the user's archive, 2 the menu of the user's unfinished games.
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
      // The three titles have consecutive ids, and the index is added to the first.
      super(Strings.get(-1538213164 + index), owner);
      // Any index other than 0 or 1 gets the unfinished-games button, as 2 does.
      getContent().add("xGrow=t,yGrow=t", index == 0 ? new EntryListBox(store, true)
                       : index == 1 ? new ArchivePanel(store, store.getState().name)
                       : new UnfinishedGamesButton(store, new GameKey(store, null, false)));
      // The button closes the dialog.
      addButton(Strings.get(1436228514), new DisposeListener(this));
   }
}
