package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A top level window that owns game windows: the games it shows gather as tabs in one dialog,
 * whose close button closes them only when every game is being scored or is over.
 */
public class OwnerFrame extends BaseFrame2
{
   private TabbedGameDialog games;

   public OwnerFrame(String title)
   {
      super(title);
   }

   /**
    * Show a game in a tab of the game dialog, in place of the game's tab if it has one, opening
    * the dialog if none is showing
    * @param f the game's frame
    */
   public void showGame(GoGameFrame f)
   {
      // A disposed dialog is not displayable, so a new dialog is made in its place.
      if (games != null && games.isDisplayable())
      {
         games.replaceTab(games.getTab(f.getSession().id), f);
         return;
      }
      // The new dialog starts with this game, and later games join it as tabs.
      final TabbedGameDialog dialog = games = new TabbedGameDialog(this, f);
      // The close button does not dispose the dialog by itself; closeIfAllDone decides whether it
      // closes.
      dialog.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      dialog.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            dialog.closeIfAllDone();
         }
      });
   }

   /**
    * Bring forward the tab of a game that the game dialog shows
    * @param time the game's time
    */
   public void selectGame(long time)
   {
      if (games != null && games.isDisplayable()) games.select(time);
   }
}
