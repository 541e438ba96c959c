package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A node in the tree view of a game: the stone of its move with the move number, or a square
 * for a node without a move. The current node is shown on the selection colour.
 */
public class ClickTarget extends JComponent
{
   public final GameNode node;

   public ClickTarget(GameNode node)
   {
      this.node = node;
   }

   protected void paintComponent(Graphics g)
   {
      // s is the shorter side, so the stone or square fits a cell that is not square.
      int s = Math.min(getWidth(), getHeight());
      // This is an identity check, so only the tree's current node gets the selection colour.
      if (node == node.tree.getCurrentNode())
      {
         g.setColor(UIManager.getColor("List.selectionBackground"));
         g.fillRect(0, 0, getWidth(), getHeight());
      }
      GameChange move = node.getChange(14);
      if (move != null)
      {
         BoardPanel.paintPoint((Graphics2D)g, 0, 0, s, move.getColor(), 0, 2, Integer.toString(node.getMoveNumber()));
      }
      else
      {
         g.setColor(UIManager.getColor("Label.foreground"));
         // A centred square half the side: for s = 20, it is 10 by 10 at 5,5.
         g.fillRect(s / 4, s / 4, s / 2, s / 2);
      }
   }
}
