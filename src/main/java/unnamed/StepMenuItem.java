package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that asks for a step: choosing it hands the item, under its code, to the callback.
 */
public class StepMenuItem extends JMenuItem implements StepControl
{
   private final int step;

   /**
    * Constructor
    * @param text the item's text
    * @param store the store the step applies to
    * @param step the step
    * @param callback told of the choice
    * @param code the code the callback hears
    * @param icon the item's icon, or null
    */
   public StepMenuItem(String text, AnnotationStore store, int step, Callback callback, int code, Icon icon)
   {
      super(text, icon);
      this.step = step;
      addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The item itself is passed, so the callback reads the step through StepControl.
            callback.handle(new ListenerKey(StepMenuItem.this, code));
         }
      });
   }

   public int getStep()
   {
      return step;
   }
}
