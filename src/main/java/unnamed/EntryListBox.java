package unnamed;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The server's game list, a panel for any window: the games in progress and the proposals as
 * the store last had them, each drawn by ItemCellRenderer2 with its tooltip.
 */
public class EntryListBox extends JScrollPane
{
   /**
    * The list itself, which tells its renderer the current item: the chosen one.
    */
   public static class ItemListCell extends JList
   {
      public ListItem getCurrentItem()
      {
         return (ListItem)getSelectedValue();
      }
   }

   /**
    * Constructor; asks the store for the list
    * @param store the store
    * @param showNotes true to show the user's notes on the items
    */
   public EntryListBox(AnnotationStore store, boolean showNotes)
   {
      final ItemListCell list = new ItemListCell();
      list.setCellRenderer(new ItemCellRenderer2(store, showNotes));
      setViewportView(list);
      store.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            if (key.code == 38) list.setModel((ItemList)key.second);
         }
      });
      store.loadGames();
   }
}
