package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The body of the ad window: a button to leave it. Leaving also tells the listener, if one is
 * set.
 */
public class AdPanel extends JPanel
{
   private ActionListener listener;

   /**
    * Constructor
    * @param onExit told when the user leaves
    */
   public AdPanel(final ActionListener onExit)
   {
      setOpaque(false);
      JButton leave = new JButton(Strings.get(1436228514));
      leave.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // onExit is told first and is called without a null check, so it must not be null. The
            // optional listener is told second.
            onExit.actionPerformed(e);
            if (listener != null) listener.actionPerformed(e);
         }
      });
      add(leave);
   }

   /**
    * There is only one extra listener; setting another replaces it and null removes it.
    */
   public void setListener(ActionListener listener)
   {
      this.listener = listener;
   }
}
