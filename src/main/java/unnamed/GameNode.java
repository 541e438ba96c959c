package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.garbefen.go.Rules;

/**
 * A node of a game tree: the changes it makes to the board, its comment and other properties,
 * and the rules of the game when it is a game's first node.
 */
public class GameNode extends PropertyHolder
{
   public final GameTree tree;
   public GameNode parent;
   /** The node's number in its tree */
   final int index;
   private final ArrayList<GameNode> children = new ArrayList<GameNode>();
   private Rules rules;

   /**
    * Make a node and put it last among its parent's children
    * @param tree the tree it belongs to
    * @param parent the parent, or null for the tree's root
    */
   public GameNode(GameTree tree, GameNode parent)
   {
      this.tree = tree;
      this.parent = parent;
      // The index is the node's place in the tree's registration order, so the root, made first,
      // gets 0.
      index = tree.register(this);
      // Appended, so children keep the order in which they were made.
      if (parent != null) parent.children.add(this);
   }

   public List<GameNode> getChildren()
   {
      return children;
   }

   public GameNode getChild(int i)
   {
      return children.get(i);
   }

   /**
    * @return the node's changes, in the order they were made
    */
   public Iterator<GameChange> changes()
   {
      // A fresh list on each call, so removing through the iterator leaves the properties
      // untouched.
      ArrayList<GameChange> list = new ArrayList<GameChange>();
      for (Property p : properties)
         if (p instanceof GameChange) list.add((GameChange)p);
      return list.iterator();
   }

   /**
    * @param type a change type
    * @return the first change of the type, or null
    */
   public GameChange getChange(int type)
   {
      return findChange(type, null);
   }

   /**
    * @param type a change type
    * @param point the point, or null for any
    * @return the change of the type at the point, or null
    */
   public GameChange findChange(int type, Point point)
   {
      for (Iterator<GameChange> it = changes(); it.hasNext();)
      {
         GameChange gc = it.next();
         // The first match in property order wins; a null point matches a change at any point.
         if (gc.type == type && (point == null || gc.getPoint().equals(point))) return gc;
      }
      return null;
   }

   /**
    * Remove changes and add others, without telling listeners, and bring the stones up to date
    * @param state the stones shown for the tree's current node, or null
    * @param add the changes to add
    * @param remove the changes to remove: those of the same type at the same point go
    */
   public void applyChanges(StoneState state, List<GameChange> add, List<GameChange> remove)
   {
      for (GameChange gc : remove)
         properties.remove(findChange(gc.type, gc.getPoint()));
      properties.addAll(add);
      // The stones follow the tree's current node, which need not be this node.
      if (state != null) state.setNode(tree.getCurrentNode());
   }

   /**
    * @return the number of moves from the root to this node
    */
   public int getMoveNumber()
   {
      int n = 0;
      for (GameNode node = this; node != null; node = node.parent)
         if (node.getChange(14) != null) n++;
      return n;
   }

   /**
    * @return the rules of the game the node is in
    */
   public Rules getRules()
   {
      // Rules come from the nearest node up the tree that sets them; when none does, the root's
      // null is returned.
      return rules != null || parent == null ? rules : parent.getRules();
   }

   /**
    * @return the rules this node sets, or null
    */
   public Rules rules()
   {
      return rules;
   }

   public void setRules(Rules rules)
   {
      this.rules = rules;
   }

   protected void fire(int code, Property property)
   {
      tree.fireEvent(this, code, property);
   }
}
