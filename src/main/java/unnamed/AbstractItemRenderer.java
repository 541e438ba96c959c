package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Base of the list renderers that draw a game summary themselves: the fonts, the line height
 * and the summary being drawn. A row is one line high and 18 lines wide.
 */
public abstract class AbstractItemRenderer extends JComponent implements ListCellRenderer
{
   protected final Font plainFont = UIManager.getFont("Label.font");
   protected final Font boldFont = plainFont.deriveFont(Font.BOLD);
   protected final Font italicFont = plainFont.deriveFont(Font.ITALIC);
   /**
    * UIManager.getInt gives 0 when the look and feel has no such integer, and then rows are 0
    * high.
    */
   protected final int lineHeight = UIManager.getInt("org.garbefen.fontH");
   /**
    * The summary being drawn.
    */
   protected Document current;

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
   {
      // One component draws every row, so current is overwritten for each row and paint draws the
      // value handed out last.
      current = (Document)value;
      setBackground(UIManager.getColor(selected ? "org.garbefen.selTextBg" : "org.garbefen.inputBg"));
      return this;
   }

   /**
    * Paint one summary
    * @param g the graphics
    * @param document the summary
    */
   public abstract void paintItem(Graphics g, Document document);

   public void paint(Graphics g)
   {
      // Draws nothing until a row has been handed out.
      if (current != null) paintItem(g, current);
   }

   public Dimension getMinimumSize()
   {
      // With a line height of 16 this gives 2 + 16 * 18 = 290 wide and 16 high.
      return new Dimension(2 + lineHeight * 18, lineHeight);
   }

   public Dimension getPreferredSize()
   {
      return getMinimumSize();
   }
}
