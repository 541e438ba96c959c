package unnamed;

import java.util.ArrayList;

import org.garbefen.go.Rules;

/**
 * A tree of game nodes under an empty root, whose children are the first nodes of the games;
 * one node is current. Listeners hear of the current node changing (code 7) and of changes to
 * nodes (codes 0 and 1).
 */
public class GameTree extends Controller
{
   private final ArrayList<GameNode> nodes = new ArrayList<GameNode>();
   public final GameNode root = new GameNode(this, null);
   private GameNode current = root;

   public GameTree()
   {
   }

   /**
    * Make a tree with one game, whose first node is current
    * @param rules the game's rules
    */
   public GameTree(Rules rules)
   {
      current = new GameNode(this, root);
      current.setRules(rules);
   }

   int register(GameNode node)
   {
      nodes.add(node);
      return nodes.size() - 1;
   }

   public GameNode getCurrentNode()
   {
      return current;
   }

   public PropertyHolder getCurrent()
   {
      return current;
   }

   public GameNode getNode(int index)
   {
      return nodes.get(index);
   }

   /**
    * @param i a game's number
    * @return the first node of the game
    */
   public GameNode node(int i)
   {
      return root.getChild(i);
   }

   public void setCurrentNode(GameNode node)
   {
      GameNode old = current;
      current = node;
      fireEvent(node, 7, Integer.valueOf(old.index));
   }

   /**
    * Find the move at a point: ahead along the first children for an empty point, else back
    * among the current node's ancestors
    * @param point the point
    * @param ahead true to look ahead
    * @return the node with the move, or null
    */
   public GameNode findNode(Point point, boolean ahead)
   {
      GameNode node = current;
      while (node != null)
      {
         GameChange gc = node.getChange(14);
         if (gc != null && gc.getPoint().equals(point)) return node;
         node = !ahead ? node.parent : node.getChildren().isEmpty() ? null : node.getChild(0);
      }
      return null;
   }
}
