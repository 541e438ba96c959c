package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The signed-in user's archive of games.
 */
public class ArchiveDialog extends ButtonDialog
{
   public ArchiveDialog(AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340598), owner);
      getContent().add("xGrow=t,yGrow=t", new ArchivePanel(store, store.getState().name));
      addButton(Strings.get(1436228514), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dispose();
         }
      });
      placeRelativeTo(owner);
      setVisible(true);
   }
}
