/*
 * Checks stone state on a 9×9 board built from chains of game nodes: captures, ko, points where a
 * move is refused, regions bounded by a wall, and scoring with a dead stone. Each test grows nodes
 * from the tree's current node with node(). It then points a StoneState at the last node and reads
 * the board back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;

class GoBoardTest
{
   /**
    * Builds a child node in the parent's tree and applies the given changes to it, passing null
    * and an empty list as the other two arguments.
    */
   static GameNode node(GameNode parent, GameChange... changes)
   {
      GameNode node = new GameNode(parent.tree, parent);
      node.applyChanges(null, Arrays.asList(changes), Collections.<GameChange>emptyList());
      return node;
   }

   static GameChange stone(int type, int color, int x, int y)
   {
      return new GameChange(type, color, new Point(x, y));
   }

   @Test
   void movesCaptureAndMakeKo()
   {
      GameTree tree = new GameTree(new Rules(9));
      // . B W .
      // B W . W
      // . B W .
      GameNode setup = node(tree.getCurrentNode(), stone(17, 0, 1, 0), stone(17, 0, 0, 1), stone(17, 0, 1, 2),
                            stone(17, 1, 2, 0), stone(17, 1, 1, 1), stone(17, 1, 3, 1), stone(17, 1, 2, 2));
      StoneState state = new StoneState(tree.getCurrentNode().getRules());
      // Colour 0's stone at (2,1) fills the last liberty of the white stone at (1,1). That gives
      // colour 0 one capture and passes the turn to colour 1.
      state.setNode(node(setup, stone(14, 0, 2, 1)));
      assertEquals(2, state.getStone(new Point(1, 1)), "the white stone is taken");
      assertEquals(1, state.getCaptures(0));
      assertEquals(1, state.getCurrentColor());
      // The capturing stone's only liberty is now the point just emptied at (1,1).
      assertEquals(1, state.getGroup(new Point(2, 1)).libertyCount());
      assertEquals(3, state.moveStatus(new Point(1, 1)), "white may not retake the ko at once");
      assertEquals(2, state.moveStatus(new Point(0, 0)), "a white stone there would have no liberties");
      // (2,0) holds a white stone and yields 1; the open point (5,5) yields 0.
      assertEquals(1, state.moveStatus(new Point(2, 0)));
      assertEquals(0, state.moveStatus(new Point(5, 5)));
   }

   @Test
   void regionsBoundTerritory()
   {
      GameTree tree = new GameTree(new Rules(9));
      GameNode node = tree.getCurrentNode();
      // Nine nodes, one per row, build a wall of colour 0 down column 4.
      for (int y = 0; y < 9; y++) node = node(node, stone(17, 0, 4, y));
      node = node(node, stone(17, 1, 1, 1), stone(17, 1, 6, 6), new GameChange(23, new Point(1, 1)));
      StoneState state = new StoneState(tree.getCurrentNode().getRules());
      state.setNode(node);
      // The mask sets the bit for colour 0, the wall's colour. The count of 36 is 4 columns × 9
      // rows and includes the white stone at (1,1), so only colour 0 bounds the region.
      HashSet<Point> left = state.getRegion(new Point(1, 1), 1 << 0, new HashSet<Point>());
      assertEquals(36, left.size(), "the black wall bounds the region");
      assertFalse(left.contains(new Point(6, 6)));
      // With (4,4) let through, both sides join: 81 points, minus the 9 wall points, plus the one
      // let through, gives 73.
      assertEquals(81 - 9 + 1, state.getRegion(new Point(1, 1), 1 << 0, Collections.singleton(new Point(4, 4))).size());
      state.setScoring(true);
      assertEquals(0, state.getOwner(new Point(1, 1)));
      assertEquals(2, state.getOwner(new Point(7, 7)), "both colours border the right side");
      // The 36 left points less the dead stone give 35 empty ones, and the dead stone adds 2.
      assertEquals(35 + 2, state.getScore(0), "empty points and the dead stone, which also counts as taken");
      // The right side borders both colours, so colour 1 owns no region and 6.5 is its whole
      // score.
      assertEquals(6.5, state.getScore(1));
   }
}
