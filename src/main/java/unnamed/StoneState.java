package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.garbefen.go.Rules;

/**
 * The stones on the board at a node of a game, with groups and their liberties, captures, the
 * ko point, the colour to play, dead stones and, while scoring, territory and score. Listeners
 * hear of each change with code 0.
 */
public class StoneState
{
   public int boardSize;
   private Rules rules;
   /**
    * Indexed row by row, at y * boardSize + x; 2 is an empty point, or no owner.
    */
   private int[] stones, owner;
   private final int[] captures = new int[2];
   private final double[] score = new double[2];
   private final HashSet<Point> dead = new HashSet<Point>();
   private int color;
   private Point ko;
   private boolean scoring;
   private Callback listeners;

   /**
    * A group of stones, with the number of its liberties.
    */
   public static class Group extends HashSet<Point>
   {
      private int liberties;

      public int libertyCount()
      {
         return liberties;
      }
   }

   public StoneState(Rules rules)
   {
      this.rules = rules;
      boardSize = rules.getSize();
      stones = new int[boardSize * boardSize];
      owner = new int[stones.length];
      // The board starts empty, with no territory.
      Arrays.fill(stones, 2);
      Arrays.fill(owner, 2);
   }

   public void addListener(Callback listener)
   {
      listeners = ListenerSet.combine(listeners, listener);
   }

   private void fire()
   {
      if (listeners != null) listeners.handle(new Event(this, 0, null));
   }

   /**
    * @param p a point on the board
    * @return 0 or 1 for a stone, 2 for an empty point
    */
   public int getStone(Point p)
   {
      return stones[p.y * boardSize + p.x];
   }

   public int getCurrentColor()
   {
      return color;
   }

   public void setCurrentColor(int color)
   {
      this.color = color;
      fire();
   }

   /**
    * @param color 0 or 1
    * @return the stones the player has taken
    */
   public int getCaptures(int color)
   {
      return captures[color];
   }

   /**
    * @return every point of the board
    */
   public Iterator<Point> points()
   {
      ArrayList<Point> list = new ArrayList<Point>(stones.length);
      for (int y = 0; y < boardSize; y++)
         for (int x = 0; x < boardSize; x++) list.add(new Point(x, y));
      return list.iterator();
   }

   /**
    * @param p a point with a stone
    * @return the stones joined to it
    */
   public Group getGroup(Point p)
   {
      // Flood fill from a point with a stone; for an empty point it would gather empty points
      // instead.
      Group group = new Group();
      HashSet<Point> liberties = new HashSet<Point>();
      LinkedList<Point> todo = new LinkedList<Point>();
      group.add(p);
      todo.add(p);
      while (!todo.isEmpty())
      {
         for (Iterator<Point> it = todo.removeFirst().neighbors(boardSize); it.hasNext();)
         {
            Point q = it.next();
            if (getStone(q) == getStone(p) && group.add(q)) todo.add(q);
            else if (getStone(q) == 2) liberties.add(q);
         }
      }
      // Liberties are kept in a set, so an empty point shared by several stones counts once.
      group.liberties = liberties.size();
      return group;
   }

   /**
    * The points reached from a point without crossing a point of a colour in the mask, except
    * those passed over
    * @param start the point to start from
    * @param stopMask bit 1 << colour for each colour that bounds the region
    * @param passable points that never bound it
    * @return the region
    */
   public HashSet<Point> getRegion(Point start, int stopMask, Set<Point> passable)
   {
      HashSet<Point> region = new HashSet<Point>();
      LinkedList<Point> todo = new LinkedList<Point>();
      region.add(start);
      todo.add(start);
      while (!todo.isEmpty())
      {
         for (Iterator<Point> it = todo.removeFirst().neighbors(boardSize); it.hasNext();)
         {
            Point q = it.next();
            // Bit 1 << colour of each neighbour is tested: mask 3 stops at both colours and lets
            // empty points (bit 4) through, unless the point is passable.
            if ((((1 << getStone(q)) & stopMask) == 0 || passable.contains(q)) && region.add(q))
               todo.add(q);
         }
      }
      return region;
   }

   /**
    * @param p a point on the board
    * @return 0 if the colour to play may play there, 1 if it holds a stone, 2 if the stone
    *         would have no liberties, 3 if it retakes a ko
    */
   public int moveStatus(Point p)
   {
      if (getStone(p) != 2) return 1;
      // The ko point is refused before anything else is checked.
      if (p.equals(ko)) return 3;
      for (Iterator<Point> it = p.neighbors(boardSize); it.hasNext();)
      {
         Point q = it.next();
         int c = getStone(q);
         // Legal beside an empty point, beside an own group with a liberty to spare, or beside an
         // opposing group in atari that it captures.
         if (c == 2 || (c == color) == (getGroup(q).libertyCount() > 1)) return 0;
      }
      return 2;
   }

   /**
    * Show the board at a node: play its ancestors' and its own changes from an empty board, of
    * the size the rules of the node's game give, since the games of a file may differ in size
    * @param node the node
    */
   public void setNode(GameNode node)
   {
      // A node with no rules keeps the rules from before.
      if (node.getRules() != null) rules = node.getRules();
      // The arrays are reallocated only when the size changes; they are refilled below either way.
      if (rules.getSize() != boardSize)
      {
         boardSize = rules.getSize();
         stones = new int[boardSize * boardSize];
         owner = new int[stones.length];
      }
      Arrays.fill(stones, 2);
      Arrays.fill(captures, 0);
      dead.clear();
      ko = null;
      // With a handicap of 2 or more, colour 1 (W) plays first.
      color = rules.getHandicap() > 1 ? 1 : 0;
      LinkedList<GameNode> path = new LinkedList<GameNode>();
      for (GameNode n = node; n != null; n = n.parent) path.addFirst(n);
      for (GameNode n : path)
         for (Iterator<GameChange> it = n.changes(); it.hasNext();)
         {
            GameChange gc = it.next();
            // Setup stones capture nothing and leave the ko and the colour to play alone; AE
            // (colour 2) empties points.
            if (gc.type == 17) stones[gc.getPoint().y * boardSize + gc.getPoint().x] = gc.getColor();
            else if (gc.type == 14) play(gc.getColor(), gc.getPoint());
            else if (gc.type == 23 && n == node) dead.add(gc.getPoint());
         }
      if (scoring) count();
      fire();
   }

   private void play(int c, Point p)
   {
      // Every move clears the ko and passes the turn, passes included.
      ko = null;
      color = Color.opposite(c);
      if (p.equals(Point.NONE)) return;
      stones[p.y * boardSize + p.x] = c;
      Point taken = null;
      int count = 0;
      for (Iterator<Point> it = p.neighbors(boardSize); it.hasNext();)
      {
         Point q = it.next();
         // A captured group is emptied at once, so a second neighbour of the same group finds no
         // stone and it counts once.
         if (getStone(q) == color && getGroup(q).libertyCount() == 0)
         {
            Group g = getGroup(q);
            count += g.size();
            taken = q;
            remove(g);
         }
      }
      captures[c] += count;
      Group own = getGroup(p);
      // A move with no liberties left is suicide: the group is removed and counts for the
      // opponent.
      if (own.libertyCount() == 0)
      {
         captures[color] += own.size();
         remove(own);
      }
      else if (count == 1 && own.size() == 1 && own.libertyCount() == 1) ko = taken;
   }

   private void remove(Set<Point> group)
   {
      for (Point q : group) stones[q.y * boardSize + q.x] = 2;
   }

   /**
    * Count territory: empty and dead points bounded by one colour only
    */
   private void count()
   {
      Arrays.fill(owner, 2);
      score[0] = captures[0];
      // Komi goes to colour 1.
      score[1] = captures[1] + rules.getKomi();
      HashSet<Point> seen = new HashSet<Point>();
      for (Iterator<Point> it = points(); it.hasNext();)
      {
         Point p = it.next();
         // Regions start only from empty or dead points not yet counted.
         if ((getStone(p) != 2 && !dead.contains(p)) || seen.contains(p)) continue;
         // Live stones of both colours bound the region; dead stones are passed over.
         HashSet<Point> region = getRegion(p, 3, dead);
         seen.addAll(region);
         int border = 0;
         for (Point q : region)
            for (Iterator<Point> n = q.neighbors(boardSize); n.hasNext();)
            {
               Point r = n.next();
               // Empty and dead points are all inside the region, so the border holds only bit 1
               // (colour 0) and bit 2 (colour 1).
               if (!region.contains(r)) border |= 1 << getStone(r);
            }
         // Touching both colours, or none (an empty board), leaves the region neutral.
         if (border != 1 && border != 2) continue;
         int c = border - 1;
         for (Point q : region)
         {
            owner[q.y * boardSize + q.x] = c;
            // An empty point scores 1 and a dead stone 2, the point plus the prisoner. Three empty
            // points and one dead stone give 5.
            score[c] += getStone(q) == 2 ? 1 : 2;
         }
      }
   }

   /**
    * @param p a point on the board
    * @return while scoring, the colour whose territory the point is, else 2
    */
   public int getOwner(Point p)
   {
      // Territory is only reported while scoring.
      return scoring ? owner[p.y * boardSize + p.x] : 2;
   }

   public boolean isScoring()
   {
      return scoring;
   }

   /**
    * Start or stop scoring; scoring counts territory
    * @param scoring true to score
    */
   public void setScoring(boolean scoring)
   {
      this.scoring = scoring;
      if (scoring) count();
      fire();
   }

   public double getScore(int color)
   {
      return score[color];
   }

   public void setScore(int color, double score)
   {
      // The next count, on setNode or setScoring, overwrites a score set here.
      this.score[color] = score;
      fire();
   }
}
