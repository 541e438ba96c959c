package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * The button that opens the menu of the signed-in user's unfinished games below itself; it is
 * enabled only while there are some.
 */
public class UnfinishedGamesButton extends JButton
{
   /**
    * Constructor; asks the store for the unfinished games
    * @param store the store, signed in
    * @param game the game that the chosen games are opened from
    */
   public UnfinishedGamesButton(AnnotationStore store, final GameKey game)
   {
      // The arrow is sized by the font height.
      super(new ArrowButtonIcon(UIManager.getInt("org.garbefen.fontH"), 2));
      final TransactionFormatter menu = new TransactionFormatter(store);
      menu.addComponent(this);
      // A press while the menu is open closes it instead of opening it again.
      menu.attachTo(this);
      addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The menu is filled on each press, from the games the store holds then.
            menu.populate(UnfinishedGamesButton.this, game);
         }
      });
      // The games are asked for only after the menu and its listener are in place.
      store.loadUnfinished();
   }
}
