package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JPanel;

/**
 * A grid layout driven by constraint strings such as "x=0,xSpan=2,xGrow=t". A component goes
 * into the next cell of the current row; an x at or left of the current column starts a new
 * row. xSpan and ySpan give the cells it covers, xGrow and yGrow (t or f) whether its column or
 * row takes extra room. It is also a panel laid out by itself.
 */
public class ConstraintLayout extends JPanel implements LayoutManager2
{
   private final GridBagLayout grid = new GridBagLayout();
   private int column, row;

   public ConstraintLayout()
   {
      // The panel lays itself out, so constraint strings passed to add reach addLayoutComponent.
      setLayout(this);
   }

   public void addLayoutComponent(Component comp, Object constraints)
   {
      GridBagConstraints c = new GridBagConstraints();
      // Every component fills its cells, with a 2-pixel gap on each side.
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(2, 2, 2, 2);
      // With no x or y given, the component takes the next cell of the current row.
      c.gridx = column;
      c.gridy = row;
      if (constraints != null)
      {
         for (String part : constraints.toString().split(","))
         {
            // Keys apply in order. A part without exactly one '=' is skipped, and a value that is
            // not a number throws NumberFormatException.
            String[] kv = part.trim().split("=");
            if (kv.length != 2) continue;
            String key = kv[0], value = kv[1];
            if (key.equals("x"))
            {
               c.gridx = Integer.parseInt(value);
               // An x left of the next free column starts a row: after "x=0,xSpan=2", "x=2" stays
               // in the row but "x=1" goes to the next. Because of this, "y=3,x=0" can end up in
               // row 4.
               if (c.gridx < column) c.gridy = ++row;
            }
            else if (key.equals("y")) c.gridy = row = Integer.parseInt(value);
            else if (key.equals("xSpan")) c.gridwidth = Integer.parseInt(value);
            else if (key.equals("ySpan")) c.gridheight = Integer.parseInt(value);
            else if (key.equals("xGrow")) c.weightx = value.startsWith("t") ? 1 : 0;
            else if (key.equals("yGrow")) c.weighty = value.startsWith("t") ? 1 : 0;
         }
      }
      // gridwidth defaults to 1, so the next free column is past all spanned cells.
      column = c.gridx + c.gridwidth;
      grid.setConstraints(comp, c);
   }

   public void addLayoutComponent(String name, Component comp)
   {
      addLayoutComponent(comp, name);
   }

   public void removeLayoutComponent(Component comp)
   {
      grid.removeLayoutComponent(comp);
   }

   public Dimension preferredLayoutSize(Container parent)
   {
      return grid.preferredLayoutSize(parent);
   }

   public Dimension minimumLayoutSize(Container parent)
   {
      return grid.minimumLayoutSize(parent);
   }

   public Dimension maximumLayoutSize(Container parent)
   {
      return grid.maximumLayoutSize(parent);
   }

   public void layoutContainer(Container parent)
   {
      grid.layoutContainer(parent);
   }

   public float getLayoutAlignmentX(Container parent)
   {
      return grid.getLayoutAlignmentX(parent);
   }

   public float getLayoutAlignmentY(Container parent)
   {
      return grid.getLayoutAlignmentY(parent);
   }

   public void invalidateLayout(Container parent)
   {
      grid.invalidateLayout(parent);
   }
}
