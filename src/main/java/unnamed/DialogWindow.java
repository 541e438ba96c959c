package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Asks for the text of a label, then puts the label at its point in the game window's current
 * node.
 */
public class DialogWindow extends ButtonDialog
{
   /**
    * Constructor; the dialog shows at once
    * @param point where the label goes
    * @param frame the game window
    * @param text the text offered
    */
   public DialogWindow(final Point point, final GameFrame frame, String text)
   {
      super(null, frame);
      final JTextField field = new JTextField(text, 12);
      ActionListener ok = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The dialog closes first. An empty text then adds no label, the same as cancelling.
            dispose();
            if (field.getText().length() > 0) frame.addChange(new GameChange(19, point, field.getText()));
         }
      };
      field.addActionListener(ok);
      // Lets the field widen with the dialog.
      getContent().add("xGrow=t", field);
      addButton(UIManager.getString("OptionPane.okButtonText"), ok);
      addButton(UIManager.getString("OptionPane.cancelButtonText"), new DisposeListener(this));
      // The dialog is placed before it is shown, so it never appears in the wrong spot.
      placeRelativeTo(frame);
      setVisible(true);
   }
}
