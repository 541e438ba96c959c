package unnamed;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 * The signed-in user's play in their game history: how many games they played, won and lost. The
 * whole history is asked for, and the counts follow its entries as they arrive.
 */
public class StatsDialog extends ButtonDialog
{
   private final AnnotationStore store;
   private final JLabel counts = new JLabel();
   private final Callback listener = new Callback()
   {
      public void handle(ListenerKey key)
      {
         // Every arriving entry triggers a full recount of the map.
         if (key.code == 111)
         {
            count();
            pack();
         }
      }
   };

   /**
    * Constructor; the dialog shows at once
    * @param store the store of the user's session
    * @param owner the window it shows over
    */
   public StatsDialog(AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340696), owner);
      this.store = store;
      getContent().add("xGrow=t", counts);
      addButton(Strings.get(1436228514), new DisposeListener(this));
      // Shows the counts of the entries already known before more arrive.
      count();
      store.addListener(listener);
      store.loadRange(0, Long.MAX_VALUE);
      placeRelativeTo(owner);
      setVisible(true);
   }

   /**
    * Count the user's games, leaving out reviews. A user plays on the first side as PLAYER_A or PARTNER_A and on the
    * second as PLAYER_B or PARTNER_B; a finished game's winner is the column of the
    * winning side, PLAYER_A or PLAYER_B, or none.
    */
   private void count()
   {
      PropertyValue user = store.getState();
      int played = 0, won = 0, lost = 0;
      for (Iterator i = store.getEntryMap().values().iterator(); i.hasNext();)
      {
         Document game = ((HistoryEntry)i.next()).item;
         // Users match by identity, so the user must be the same PropertyValue instance the games
         // hold.
         TypeCode side = user == game.get(Column.PLAYER_A) || user == game.get(Column.PARTNER_A) ? Column.PLAYER_A
                         : user == game.get(Column.PLAYER_B) || user == game.get(Column.PARTNER_B) ? Column.PLAYER_B
                         : null;
         // Games the user is not in, and reviews, are not counted.
         if (side == null || game.getType() == GameTypes.OWNER_AND_PLAYERS || game.getType() == GameTypes.OWNER_AND_PAIRS) continue;
         played++;
         // An unfinished game, or a finished one with no winner, counts as played but neither won
         // nor lost.
         TypeCode winner = game.isFinished() ? ((SgfNode)game).getWinner() : null;
         if (winner == side) won++;
         else if (winner != null) lost++;
      }
      // The same key serves as the title and as the format of the counts.
      counts.setText(Strings.format(-903340696, new Integer(played), new Integer(won), new Integer(lost)));
   }

   public void dispose()
   {
      store.removeListener(listener);
      super.dispose();
   }
}
