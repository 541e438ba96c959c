package unnamed;

import java.awt.Component;

import javax.swing.JMenuItem;

/**
 * Lets a guest take an account under a name. The prompt stays until the server takes the name,
 * and a name that is not free is refused. Closed without an account, it enables its menu item
 * again.
 */
public class AccountDialog extends NamePromptDialog
{
   private final AnnotationStore store;
   private final JMenuItem item;
   private boolean made;
   private final Callback answer = new Callback()
   {
      public void handle(ListenerKey key)
      {
         // -3: the server took the name, so the account exists. -4: the name is not free, and the
         // prompt stays open.
         if (key.code == -3)
         {
            // made is set before dispose so that dispose leaves the menu item disabled.
            made = true;
            dispose();
         }
         else if (key.code == -4) Strings.signalError();
      }
   };

   /**
    * Constructor; the prompt shows at once
    * @param owner the window it shows over
    * @param store the store of the guest's session
    * @param item the menu item that opened it, disabled while it is open
    */
   public AccountDialog(Component owner, AnnotationStore store, JMenuItem item)
   {
      super(-903340632, owner, null, store);
      this.store = store;
      this.item = item;
      store.addListener(answer);
   }

   protected void accept(String name)
   {
      store.createAccount(name);
   }

   public void dispose()
   {
      // Unhooked first, so a closed prompt no longer hears the store.
      store.removeListener(answer);
      if (!made) item.setEnabled(true);
      super.dispose();
   }
}
