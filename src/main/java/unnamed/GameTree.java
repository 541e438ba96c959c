package unnamed;

import java.util.ArrayList;

import org.garbefen.go.Rules;

/**
 * A tree of game nodes under an empty root, whose children are the first nodes of the games;
 * one node is current. Listeners hear of the current node changing (code 7) and of changes to
 * nodes (codes 0 and 1). The records of a game that the server sends go after its last node.
 */
public class GameTree extends Controller
{
   /**
    * Must stay before root: root's constructor calls register, which uses this list.
    */
   private final ArrayList<GameNode> nodes = new ArrayList<GameNode>();
   public final GameNode root = new GameNode(this, null);
   private GameNode current = root;
   /** The game's last node, where the server's moves go */
   private GameNode last = root;

   public GameTree()
   {
   }

   /**
    * Make a copy of a tree, with the same current and last nodes
    * @param tree the tree
    */
   public GameTree(GameTree tree)
   {
      // The field initializers have already made the root, which copy fills; new nodes get fresh
      // indexes in walk order.
      copy(tree, tree.root, root);
   }

   private void copy(GameTree tree, GameNode from, GameNode to)
   {
      to.properties.addAll(from.properties);
      to.setRules(from.rules());
      // Current and last are matched by identity as the walk passes them.
      if (from == tree.current) current = to;
      if (from == tree.last) last = to;
      for (GameNode child : from.getChildren()) copy(tree, child, new GameNode(this, to));
   }

   /**
    * Make a tree with one game, whose first node is current
    * @param rules the game's rules
    */
   public GameTree(Rules rules)
   {
      // Only current moves to the new game; last stays at the root.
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
      // The event carries the old node's index and fires even when the node is unchanged.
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
         // Looking ahead follows only the first child at each step.
         node = !ahead ? node.parent : node.getChildren().isEmpty() ? null : node.getChild(0);
      }
      return null;
   }

   /**
    * Add a record of the game: a game's first node, a move after the last node, or a step back
    * from it, which takes the move out of the tree; the node reached is the last node and becomes
    * current
    * @param record the record
    */
   public void add(XyMoveCodec record)
   {
      if (record.type == 0)
      {
         // A new game always goes under the root, whatever the last node was.
         last = new GameNode(this, root);
         last.setRules(record.rules);
      }
      else if (record.type == 1)
      {
         last = new GameNode(this, last);
         last.properties.add(new GameChange(14, record.color, record.point));
      }
      else if (record.type == 2)
      {
         // The removed node stays registered, so getNode still returns it by its index.
         last.parent.getChildren().remove(last);
         last = last.parent;
      }
      // Every record, even one of another type, makes the last node current and fires event 7.
      setCurrentNode(last);
   }

   public GameNode getLastNode()
   {
      return last;
   }
}
