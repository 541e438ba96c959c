package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * Lays out a game window: the top bar above, the status bar below, and between them the first
 * component, as wide as computeSize gives, beside the second. The first is the board and the
 * second the side panel (or the frame's parts that hold them), unless a subclass puts
 * others; a subclass also decides what a visible layout shows.
 */
public class GameFrameLayout implements LayoutManager
{
   /**
    * The frame supplies the bars and, through its board and side panels, the two middle
    * components; both are looked up again on every layout.
    */
   private final GameFrame frame;
   private boolean visible = true;

   public GameFrameLayout(GameFrame frame)
   {
      this.frame = frame;
   }

   public JComponent getFirstComponent()
   {
      return inFrame(frame.getBoardPanel());
   }

   public JComponent getSecondComponent()
   {
      return inFrame(frame.getSidePanel());
   }

   /**
    * @return the frame's own part that holds the component, such as a split pane around it
    */
   private JComponent inFrame(JComponent c)
   {
      while (c.getParent() instanceof JComponent && c.getParent() != frame) c = (JComponent)c.getParent();
      return c;
   }

   public boolean isVisibleLayout()
   {
      return visible;
   }

   public void setVisibleLayout(boolean visible)
   {
      this.visible = visible;
      // The frame is laid out again, so the new setting shows at once.
      frame.revalidate();
   }

   /**
    * @param dim 0 for the first component's width
    * @param otherDim its height
    * @return its width: the height, so that the board is square
    */
   public int computeSize(int dim, int otherDim)
   {
      return otherDim;
   }

   public void layoutContainer(Container parent)
   {
      layoutContainer(parent, parent.getSize(), parent.getInsets());
   }

   public void layoutContainer(Container parent, Dimension size, Insets insets)
   {
      int x = insets.left, y = insets.top;
      int w = size.width - insets.left - insets.right, h = size.height - insets.top - insets.bottom;
      int top = frame.getTopBar().getPreferredSize().height;
      int bottom = frame.getStatusBar().getPreferredSize().height;
      frame.getTopBar().setBounds(x, y, w, top);
      // Placed from the full inner height, before the bars are taken off it, so the status bar
      // sits at the bottom edge.
      frame.getStatusBar().setBounds(x, y + h - bottom, w, bottom);
      h -= top + bottom;
      // A frame without room yet, such as one in a tab not yet laid out, leaves its middle
      // unplaced, so that the parts there first get a real size
      if (w <= 0 || h <= 0) return;
      JComponent first = getFirstComponent(), second = getSecondComponent();
      // The board gets the square size, but the side panel keeps its minimum width and the result
      // is never negative: with h 600 and w 1000 and a minimum of 300, min(600, 700) gives 600;
      // with w 800 it gives 500.
      int width = Math.max(0, Math.min(computeSize(0, h), w - second.getMinimumSize().width));
      first.setBounds(x, y + top, width, h);
      second.setBounds(x + width, y + top, w - width, h);
   }

   private Dimension size(Container parent, boolean minimum)
   {
      Insets in = parent.getInsets();
      Dimension d;
      // A parent holding a single component takes that component's size alone, without the bars.
      if (parent.getComponentCount() == 1)
      {
         Component only = parent.getComponent(0);
         d = minimum ? only.getMinimumSize() : only.getPreferredSize();
      }
      else
      {
         Dimension a = minimum ? getFirstComponent().getMinimumSize() : getFirstComponent().getPreferredSize();
         Dimension b = minimum ? getSecondComponent().getMinimumSize() : getSecondComponent().getPreferredSize();
         // The two middle parts side by side: their widths add, and the taller one plus both bars
         // gives the height.
         d = new Dimension(a.width + b.width, Math.max(a.height, b.height)
                           + frame.getTopBar().getPreferredSize().height
                           + frame.getStatusBar().getPreferredSize().height);
      }
      return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
   }

   public Dimension preferredLayoutSize(Container parent)
   {
      return size(parent, false);
   }

   public Dimension minimumLayoutSize(Container parent)
   {
      return size(parent, true);
   }

   public void addLayoutComponent(String name, Component comp)
   {
   }

   public void removeLayoutComponent(Component comp)
   {
   }
}
