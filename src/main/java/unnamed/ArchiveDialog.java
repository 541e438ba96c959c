/*
 * Opens at once, showing the archive panel for the signed-in user's name, with a single button
 * that closes the dialog.
 */
package unnamed;

import java.awt.Component;

/**
 * The signed-in user's archive of games.
 */
public class ArchiveDialog extends ButtonDialog
{
   public ArchiveDialog(AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340598), owner);
      getContent().add("xGrow=t,yGrow=t", new ArchivePanel(store, store.getState().name));
      addButton(Strings.get(1436228514), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }
}
