package unnamed;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text of several lines, wrapped at a width given in characters.
 */
public class Label extends JTextArea
{
   public Label(String text, int width)
   {
      super(text);
      setColumns(width);
      setLineWrap(true);
      setWrapStyleWord(true);
      setEditable(false);
      setFocusable(false);
      setOpaque(false);
      // The font is set before the size below, since the width in columns is measured in it.
      setFont(UIManager.getFont("Label.font"));
      // Wrapping needs a width before the preferred height can be known.
      setSize(getPreferredSize().width, Short.MAX_VALUE);
   }
}
