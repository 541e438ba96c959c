/*
 * Passes InfoDialog the error message type and the title the Swing look and feel gives message
 * dialogs; the one-argument constructor uses a null owner.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Shows an error message.
 */
public class ErrorDialog extends InfoDialog
{
   public ErrorDialog(String message)
   {
      this(message, null);
   }

   public ErrorDialog(String message, Component owner)
   {
      super(UIManager.getString("OptionPane.messageDialogTitle"), message, JOptionPane.ERROR_MESSAGE, owner);
   }
}
