package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A report to the server's admins: the text written is sent under the signed-in user's name. An
 * empty report is refused.
 */
public class ReportDialog extends ButtonDialog
{
   /**
    * Constructor; the dialog shows at once
    * @param store the store of the user's session
    * @param owner the window it shows over
    */
   public ReportDialog(final AnnotationStore store, Component owner)
   {
      super(Strings.get(-903340691), owner);
      final JTextArea text = new JTextArea(8, 30);
      text.setLineWrap(true);
      text.setWrapStyleWord(true);
      getContent().add("xGrow=t,yGrow=t", new JScrollPane(text));
      addButton(UIManager.getString("OptionPane.okButtonText"), new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Text that is only whitespace counts as empty, and the dialog stays open.
            if (text.getText().trim().length() == 0) Strings.signalError();
            else
            {
               // The text is sent as written, not trimmed.
               store.report(text.getText());
               // The dialog closes right after sending, without waiting for a reply.
               dispose();
            }
         }
      });
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      setVisible(true);
   }
}
