package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A dialog that has buttons at the bottom.
 */
public class ButtonDialog extends BaseFrame2
{
   /**
    * Content
    */
   private JComponent content;

   /**
    * all the buttons
    */
   private final JPanel buttonBar;
   
   /**
    * Constructor
    * @param title the title of the dialog
    */
   public ButtonDialog(String title)
   {
      this(title, null);
   }
   
   /**
    * Constructor
    * @param title the title of the dialog
    * @param parent the parent container
    */
   public ButtonDialog(String title, Component parent)
   {
      super(title, parent);
      // The cast requires BaseFrame2's content pane to be a JPanel. The content goes in with no
      // constraint, and the button bar goes under "South".
      JPanel root = (JPanel)getContentPane();
      root.add(content = applyLook(new ConstraintLayout()));
      root.add("South", buttonBar = new JPanel(new ConstraintLayout()));
      // A 2-pixel top gap separates the buttons from the content. The bar is not opaque, so the
      // frame background shows through.
      buttonBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      buttonBar.setOpaque(false);
   }
   
   /**
    * Add a button to the dialog
    * @param label the label
    * @param action the action to perform
    * @return the button component
    */
   public JButton addButton(String label, ActionListener action)
   {
      JButton button = new JButton(label);
      button.addActionListener(action);
      // Every button gets the same constraint string, so all are laid out alike, in the order they
      // were added.
      buttonBar.add("xGrow=t", button);
      return button;
   }

   /**
    * Add a button to the button bar
    * @param button the button
    */
   public void addButtonComponent(JButton button)
   {
      buttonBar.add("xGrow=t", button);
   }

   /**
    * Return the content component
    * @return the content component
    */
   public final JComponent getContent()
   {
      return content;
   }

   /**
    * Set the content
    * @param content the content to set
    */
   public void setContent(JComponent content)
   {
      // The old content must be removed before the new one is added; otherwise both stay in the
      // pane. The new content is added with no constraint, as in the constructor, and getContent
      // returns it from then on.
      getContentPane().remove(this.content);
      Container root = getContentPane();
      this.content = content;
      root.add(content);
   }
}
