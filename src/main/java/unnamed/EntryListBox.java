package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The server's game list, a panel for any window: the games in progress and the proposals as
 * the store last had them, each drawn by ItemCellRenderer2 with its tooltip. A double click
 * on a proposal opens the editor to answer it; one below the items opens it on a new proposal;
 * one on a game joins it.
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
    * Created on the first join from the list and reused for every later one.
    */
   private OwnerFrame games;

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
            // The filter is applied only when a list arrives. Changing the filter takes effect
            // with the next list.
            if (key.code == 38) list.setModel(accepted(store, (ItemList)key.second));
         }
      });
      list.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent e)
         {
            if (e.getClickCount() != 2) return;
            int i = list.locationToIndex(e.getPoint());
            // locationToIndex returns the nearest item even for a click below the last one, so the
            // bounds check is needed. A click on an empty list gives -1 and then null.
            Object item = i < 0 || !list.getCellBounds(i, i).contains(e.getPoint()) ? null
                          : list.getModel().getElementAt(i);
            if (item == null)
               new GameEditPanel(store, new GameKey(store, null, false), EntryListBox.this).setVisible(true);
            else if (item instanceof NodeItem)
               new GameEditPanel(store, (NodeItem)item, EntryListBox.this).setVisible(true);
            else
            {
               // the games joined from the list gather in one dialog
               if (games == null) games = new OwnerFrame(null);
               // Any item that is not a proposal is taken as a GameSession.
               store.joinGame(((GameSession)item).id, games);
            }
         }
      });
      // The listener is added first, so the list sent in answer to this request is not missed.
      store.loadGames();
   }

   /**
    * @return the items that the main window's filter lets show: those with a user it accepts in
    *    some role, all of them while it is off
    */
   private static ItemList accepted(AnnotationStore store, ItemList items)
   {
      // With no main window there is no filter, and every item shows.
      if (store.mainFrame == null) return items;
      ItemList shown = new ItemList();
      for (Object item : items.getItems())
      {
         // Each item is added at most once, for the first role code from 1 to 5 that the filter
         // accepts.
         for (int role = 1; role <= 5; role++)
         {
            if (store.mainFrame.accepts(((ListItem)item).getRole(TypeCode.byCode(role))))
            {
               shown.add(item);
               break;
            }
         }
      }
      return shown;
   }
}
