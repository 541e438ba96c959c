package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Shows a message with the icon of its kind and an OK button.
 */
public class InfoDialog extends ButtonDialog
{
   public InfoDialog(String title, String message, int type)
   {
      this(title, message, type, null);
   }

   /**
    * Constructor; the dialog shows at once
    * @param title the title
    * @param message the message
    * @param type a JOptionPane message type: ERROR_MESSAGE, INFORMATION_MESSAGE or WARNING_MESSAGE
    * @param owner the window it shows over, or null
    */
   public InfoDialog(String title, String message, int type, Component owner)
   {
      super(title, owner);
      // Any type but error or warning, such as a plain or question message, gets the information
      // icon.
      String icon = type == JOptionPane.ERROR_MESSAGE ? "OptionPane.errorIcon"
                    : type == JOptionPane.WARNING_MESSAGE ? "OptionPane.warningIcon"
                    : "OptionPane.informationIcon";
      getContent().add(new JLabel(UIManager.getIcon(icon)));
      // The message wraps at 40 columns, and the grow flags give it the dialog's spare room.
      getContent().add("xGrow=t,yGrow=t", new Label(message, 40));
      addButton(UIManager.getString("OptionPane.okButtonText"), new DisposeListener(this));
      placeRelativeTo(owner);
      // The dialog shows from the constructor, so a caller only needs to create it.
      setVisible(true);
   }
}
