package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A tab of the main window for talking with one user: what both say, and a line to say more.
 */
public class ChatPanel extends TabPanel
{
   private final JTextArea log = new JTextArea(8, 40);
   private final AnnotationStore store;
   private final Callback listener;

   public ChatPanel(final AnnotationStore store, final String name)
   {
      super(name);
      this.store = store;
      log.setEditable(false);
      log.setLineWrap(true);
      add(new JScrollPane(log));
      final JTextField line = new JTextField();
      line.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // An empty line sends nothing, but the field is cleared either way.
            if (line.getText().length() > 0) store.say(name, line.getText());
            line.setText("");
         }
      });
      add(line, "South");
      // what is said marks the tab while another one is shown
      listener = new Callback()
      {
         public void handle(ListenerKey key)
         {
            // Only code 12 events are lines; said holds the speaker at 0, another name at 1 and
            // the text at 2.
            if (key.code != 12) return;
            Object[] said = (Object[])key.second;
            // The line belongs here if this tab's user is at 0 or at 1.
            if (!name.equals(said[0]) && !name.equals(said[1])) return;
            log.append(said[0] + ": " + said[2] + "\n");
            setMarked(true);
         }
      };
      store.addListener(listener);
   }

   public void destroy()
   {
      // The store keeps the listener added in the constructor until this runs.
      store.removeListener(listener);
   }
}
