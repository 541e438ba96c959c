/*
 * Writes a GameTree as SGF text and to a file, reads it back, and checks that the rules, the
 * escaped text, the change text and the pass survive. Writing the read tree again must give the
 * same text. A second test parses hand-written SGF with a pass, a point range, an escaped bracket
 * and a backslash line break.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.garbefen.go.Rules;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SgfFileTest
{
   @Test
   void gameWrittenReadsBackTheSame(@TempDir Path dir) throws Exception
   {
      Rules rules = new Rules(13);
      rules.setHandicap(2);
      rules.setKomi(0.5f);
      rules.setTimeSystem(new TimeSystem(600));
      GameTree tree = new GameTree(rules);
      // Property 24 holds a backslash and a closing bracket, so that escaping on write and
      // unescaping on read are both exercised.
      GameNode first = GoBoardTest.node(tree.getCurrentNode(), GoBoardTest.stone(17, 0, 3, 3),
                                        GoBoardTest.stone(17, 0, 9, 9), new GameChange(19, new Point(5, 5), "a:b"));
      first.setProperty(new Property(24, "back\\slash ] bracket"));
      GameNode move = GoBoardTest.node(first, GoBoardTest.stone(14, 1, 12, 0), new GameChange(20, new Point(3, 3)));
      // A stone at -1, -1 is read back as Point.NONE.
      GoBoardTest.node(move, GoBoardTest.stone(14, 0, -1, -1));
      // This is a second child of move, so move has two variations.
      GoBoardTest.node(move, GoBoardTest.stone(14, 0, 2, 9), new GameChange(23, new Point(3, 3)));
      String text = new SgfFile(tree).getRecord();
      File file = dir.resolve("game.sgf").toFile();
      new SgfFile(tree).write(file);

      SgfFile back = new SgfFile(file);
      // Writing the read tree again must produce exactly the text written at first.
      assertEquals(text, new SgfFile(back.collection.tree).getRecord());
      Rules read = back.collection.tree.node(0).rules();
      assertEquals(13, read.getSize());
      assertEquals(2, read.getHandicap());
      assertEquals(0.5f, read.getKomi());
      assertEquals(600, read.getTimeSystem().mainTime);
      GameNode node = back.collection.tree.getCurrentNode().getChild(0);
      assertEquals("back\\slash ] bracket", node.getProperty(24).getText());
      assertEquals("a:b", node.findChange(19, new Point(5, 5)).getText());
      assertEquals(Point.NONE, node.getChild(0).getChild(0).getChange(14).getPoint());
      assertEquals(2, node.getChild(0).getChildren().size());
   }

   @Test
   void otherProgramsFilesAreRead(@TempDir Path dir) throws Exception
   {
      File file = dir.resolve("other.sgf").toFile();
      // In this text, tt is a pass, aa:bc spans columns 0 to 1 and rows 0 to 2, and the
      // backslash-newline in the comment is removed. That is why point 1, 2 is covered and point
      // 2, 0 is not.
      Files.writeString(file.toPath(), "(;FF[4]GM[1]PB[Black\\]s name]\n;B[tt]AB[aa:bc]C[one\\\ntwo]) ");
      SgfFile sgf = new SgfFile(file);
      GameNode node = sgf.collection.tree.node(0);
      assertEquals(19, node.rules().getSize());
      assertEquals(Point.NONE, node.getChild(0).getChange(14).getPoint(), "tt is a pass");
      assertNotNull(node.getChild(0).findChange(17, new Point(1, 2)), "aa:bc covers a rectangle");
      assertNull(node.getChild(0).findChange(17, new Point(2, 0)));
      assertEquals("onetwo", node.getChild(0).getProperty(24).getText());
      // The rewritten record puts SZ[19] and KM[0.0] before the properties that were read.
      assertTrue(new SgfFile(sgf.collection.tree).getRecord().startsWith("(;SZ[19]KM[0.0]FF[4]GM[1]PB[Black\\]s name];"));
   }
}
