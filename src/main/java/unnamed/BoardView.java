package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The tree view of a game: each node is a ClickTarget, a move to the right of its parent, a
 * variation on a row of its own. Clicking a node tells the selection listener, with the node as
 * the source; the context menu is given to every node.
 */
public class BoardView extends JPanel implements Callback
{
   private static final int CELL = 24;
   private final GameTree tree;
   private final JPopupMenu menu;
   private final HashMap<GameNode, ClickTarget> targets = new HashMap<GameNode, ClickTarget>();
   private ActionListener listener;
   private int columns;

   private final MouseAdapter clicks = new MouseAdapter()
   {
      public void mousePressed(MouseEvent e)
      {
         if (listener != null && SwingUtilities.isLeftMouseButton(e))
            listener.actionPerformed(new ActionEvent(((ClickTarget)e.getSource()).node, ActionEvent.ACTION_PERFORMED, null));
      }
   };

   public BoardView(GameTree tree, JPopupMenu menu)
   {
      super(null);
      BaseFrame2.applyLook(this);
      this.tree = tree;
      this.menu = menu;
      tree.addListener(this);
      rebuild();
   }

   /**
    * @param listener told of clicked nodes, or null to ignore clicks
    */
   public void setSelectionListener(ActionListener listener)
   {
      this.listener = listener;
   }

   public void handle(ListenerKey key)
   {
      rebuild();
   }

   private void rebuild()
   {
      removeAll();
      targets.clear();
      columns = 0;
      // Starts at -1 so the first top-level game takes row 0. Each later game starts on the row
      // after the last one used. With no games the height is 0.
      int rows = -1;
      for (GameNode game : tree.root.getChildren()) rows = place(game, 0, rows + 1);
      setPreferredSize(new Dimension(columns * CELL, (rows + 1) * CELL));
      revalidate();
      repaint();
      ClickTarget current = targets.get(tree.getCurrentNode());
      if (current != null)
      {
         final Rectangle r = current.getBounds();
         // Deferred because revalidate lays out later, and scrolling now could use the old size.
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               scrollRectToVisible(r);
            }
         });
      }
   }

   /**
    * Place a node and its children
    * @return the last row used
    */
   private int place(GameNode node, int column, int row)
   {
      ClickTarget t = new ClickTarget(node);
      // A 2-pixel margin on each side leaves a 20x20 target in each 24-pixel cell.
      t.setBounds(column * CELL + 2, row * CELL + 2, CELL - 4, CELL - 4);
      t.addMouseListener(clicks);
      t.setComponentPopupMenu(menu);
      add(t);
      targets.put(node, t);
      columns = Math.max(columns, column + 1);
      int last = row;
      for (int i = 0; i < node.getChildren().size(); i++)
         last = place(node.getChild(i), column + 1, i == 0 ? row : last + 1);
      return last;
   }

   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      g.setColor(UIManager.getColor("Label.foreground"));
      for (ClickTarget t : targets.values())
      {
         // The root is never placed, so top-level games have no parent target and get no line.
         ClickTarget p = targets.get(t.node.parent);
         if (p != null)
            g.drawLine((int)p.getBounds().getCenterX(), (int)p.getBounds().getCenterY(),
                       (int)t.getBounds().getCenterX(), (int)t.getBounds().getCenterY());
      }
   }
}
