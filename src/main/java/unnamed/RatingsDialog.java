package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.UIManager;

/**
 * A user's ratings over time, as a graph. The server is asked for them when the graph is first
 * drawn, and the graph shows them when they arrive (event 34 of the record).
 */
public class RatingsDialog extends ButtonDialog
{
   private RemoteRecord record;
   private ScoreGraph graph;
   private final Callback listener = new Callback()
   {
      public void handle(ListenerKey key)
      {
         // graph is set in showRecord before this listener is added, so it is not null when event
         // 34 arrives.
         if (key.code == 34) graph.setValues((short[])key.second);
      }
   };

   /**
    * Constructor
    * @param record the user's record, or null for the signed-in user, whose record is asked for
    * @param store the store of the session
    * @param owner the window it shows over
    */
   public RatingsDialog(RemoteRecord record, AnnotationStore store, final Component owner)
   {
      super(Strings.get(-903340733), owner);
      // With no record given, nothing is shown until the requested record arrives.
      if (record != null) showRecord(record, owner);
      else store.requestRecord(store.getState().name, new Callback()
      {
         public void handle(ListenerKey key)
         {
            showRecord((RemoteRecord)key.second, owner);
         }
      });
   }

   private void showRecord(final RemoteRecord record, Component owner)
   {
      this.record = record;
      // The graph runs this when first drawn, to ask for the ratings; they come back through the
      // listener as event 34.
      graph = new ScoreGraph(record.getName(), new Runnable()
      {
         public void run()
         {
            graph.setValues(record.getRatings());
         }
      }, Formatter.getDefault());
      int fontHeight = UIManager.getInt("org.garbefen.fontH");
      // The graph is 36 by 18 font heights, so a font height of 12 gives 432 by 216.
      graph.setPreferredSize(new Dimension(fontHeight * 36, fontHeight * 18));
      record.addListener(listener);
      getContent().add("xGrow=t,yGrow=t", graph);
      addButton(Strings.get(1436228514), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }

   public void dispose()
   {
      // The record is null if the dialog closes before the requested record arrives; the listener
      // was never added then.
      if (record != null) record.removeListener(listener);
      super.dispose();
   }
}
