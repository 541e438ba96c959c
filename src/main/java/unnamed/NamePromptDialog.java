package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Asks for a name, such as a user's to chat with. A name that is not empty is handed to the
 * listener as the action command and the prompt closes; an empty one is refused.
 */
public class NamePromptDialog extends ButtonDialog
{
   private final ActionListener listener;
   private final JTextField field = new JTextField(20);

   /**
    * Constructor; the prompt shows at once
    * @param titleId the text id of the title, which says what the name is for
    * @param owner the window it shows over
    * @param listener told of the name
    * @param store the store that the listener hands the name to
    */
   public NamePromptDialog(int titleId, Component owner, ActionListener listener, AnnotationStore store)
   {
      super(Strings.get(titleId), owner);
      this.listener = listener;
      ActionListener ok = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The name is trimmed, so one of only spaces counts as empty; it is refused and the
            // prompt stays open.
            String name = field.getText().trim();
            if (name.length() == 0) Strings.signalError();
            else accept(name);
         }
      };
      // Enter in the field does the same as OK.
      field.addActionListener(ok);
      getContent().add("xGrow=t", field);
      addButton(UIManager.getString("OptionPane.okButtonText"), ok);
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }

   /**
    * Take a name that is not empty: tell the listener and close
    * @param name the name
    */
   protected void accept(String name)
   {
      // The name travels as the action command, and the listener runs before the prompt closes.
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
      dispose();
   }
}
