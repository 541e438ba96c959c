package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens a game file from the disk, through the store's module, in a game window.
 */
public class OpenDialog extends ButtonDialog
{
   public OpenDialog(final AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340606), owner);
      // The store's module must be a GameFileActions, or the cast throws when the button is used.
      addButton(Strings.get(-903340606), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ((GameFileActions)ModuleBase.forStore(store)).loadGame(null, OpenDialog.this, false);
         }
      });
      // The other button only closes the dialog.
      addButton(Strings.get(1436228514), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }
}
