package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Starts a review of a game in the user's history: the server makes a new game of the review
 * type, owned by the user, with the game's players and record, and it joins the history. The
 * whole history is asked for, and its games with two players are offered as they arrive.
 */
public class ReviewDialog extends ButtonDialog
{
   private final AnnotationStore store;
   private final JComboBox<HistoryEntry> games = new JComboBox<>();
   /**
    * Code 111 carries a history entry in its second value. Pack again so the box widens to longer
    * entries.
    */
   private final Callback listener = new Callback()
   {
      public void handle(ListenerKey key)
      {
         if (key.code == 111)
         {
            offer((HistoryEntry)key.second);
            pack();
         }
      }
   };

   /**
    * Constructor; the dialog shows at once
    * @param store the store of the user's session
    * @param owner the window it shows over
    */
   public ReviewDialog(AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340616), owner);
      this.store = store;
      final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      final DefaultListCellRenderer cell = new DefaultListCellRenderer();
      games.setRenderer(new ListCellRenderer<HistoryEntry>()
      {
         public Component getListCellRendererComponent(JList<? extends HistoryEntry> list, HistoryEntry entry, int index,
                                                       boolean selected, boolean focused)
         {
            // A box with no selection renders null, which shows as empty text.
            return cell.getListCellRendererComponent(list, entry == null ? "" : entry.item.format(Formatter.getDefault())
               + " \u2014 " + dateFormat.format(new Date(entry.time)), index, selected, focused);
         }
      });
      // Entries already known are offered first. The listener is added before the whole history is
      // asked for, so no entry that arrives later is missed.
      for (Iterator i = store.getEntryMap().values().iterator(); i.hasNext();) offer((HistoryEntry)i.next());
      store.addListener(listener);
      store.loadRange(0, Long.MAX_VALUE);
      getContent().add("xGrow=t", games);
      addButton(UIManager.getString("OptionPane.okButtonText"), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // With nothing to offer, there is no selection and OK leaves the dialog open.
            if (games.getSelectedItem() != null)
            {
               store.review((HistoryEntry)games.getSelectedItem());
               dispose();
            }
         }
      });
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }

   /**
    * Offer a game if it has both players, whom a review takes over
    */
   private void offer(HistoryEntry entry)
   {
      // A game lacking either player is never offered.
      if (entry.item.get(Column.PLAYER_A) != null && entry.item.get(Column.PLAYER_B) != null) games.addItem(entry);
   }

   public void dispose()
   {
      // Stop hearing of entries once closed, so a dialog that is gone never adds items or packs.
      store.removeListener(listener);
      super.dispose();
   }
}
