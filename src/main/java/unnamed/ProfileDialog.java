package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The signed-in user's profile, from their record: the name, when the record was made and last
 * changed, and the email and description, which the user may change. It shows once the record
 * has arrived.
 */
public class ProfileDialog extends ButtonDialog
{
   /**
    * Constructor
    * @param store the store of the user's session
    * @param owner the window it shows over
    */
   public ProfileDialog(AnnotationStore store, final Component owner)
   {
      super(Strings.get(-903340528), owner);
      // store.getState() must be non-null, that is, a user is signed in. The window is built and
      // shown only when the record arrives in this callback.
      store.requestRecord(store.getState().name, new Callback()
      {
         public void handle(ListenerKey key)
         {
            showRecord((RemoteRecord)key.second, owner);
         }
      });
   }

   private void showRecord(final RemoteRecord record, Component owner)
   {
      // Short date and time in the default locale, for when the record was made and last changed.
      DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      JLabel name = new JLabel(record.getName());
      name.setFont(name.getFont().deriveFont(Font.BOLD));
      getContent().add("xGrow=t", name);
      getContent().add("x=0", new JLabel(dateFormat.format(record.getCreated()) + " \u2014 "
                                         + dateFormat.format(record.getModified())));
      final JTextField email = new JTextField(record.getEmail(), 30);
      getContent().add("x=0", email);
      final JTextArea description = new JTextArea(record.getDescription(), 5, 30);
      description.setLineWrap(true);
      description.setWrapStyleWord(true);
      getContent().add("x=0,yGrow=t", new JScrollPane(description));
      addButton(UIManager.getString("OptionPane.okButtonText"), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Every field is sent. Only the email and the description come from the dialog; the
            // rest are resent as the record holds them, so they stay unchanged.
            record.sendUpdate(record.getName(), record.user.isListed(), email.getText(), record.isAnonymous(),
                              record.isHidden(), description.getText(), record.isEnabled(), record.user.getLevel());
            // The dialog closes as soon as the update is sent, without waiting for a reply.
            dispose();
         }
      });
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }
}
