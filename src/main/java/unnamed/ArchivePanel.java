package unnamed;

/**
 * A user's archive of games, a panel for any window: their games with players, result and
 * date, drawn by ItemCellRenderer, as the server sends them.
 */
public class ArchivePanel extends ListPanel
{
   /**
    * Constructor; asks the store for the archive
    * @param store the store
    * @param name the user's name
    */
   public ArchivePanel(AnnotationStore store, final String name)
   {
      super(new ItemCellRenderer(), 10, new ItemList());
      store.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            // Only the archive of this panel's name is taken. Every later 39 for that name
            // replaces the model.
            if (key.code == 39 && name.equals(key.first)) getList().setModel((ItemList)key.second);
         }
      });
      // The request goes after the listener, so the answer cannot come before it is heard.
      store.loadArchive(name);
   }
}
