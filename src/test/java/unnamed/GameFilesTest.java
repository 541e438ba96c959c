/*
 * Drives GameFileActions through real Swing windows against StandInServer. Each test signs in as
 * anna, then opens, exports or downloads SGF files by picking them in the file chooser that an
 * action shows. The fileHost property points file requests at the server's web host and is cleared
 * after each test. choosing starts the action on the event thread and polls until a showing dialog
 * holds a JFileChooser, then selects and approves the file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

class GameFilesTest extends StandInTest
{
   @TempDir
   File dir;
   BaseFrame2 owner;
   GameFileActions module;

   @BeforeEach
   void signInWithModule() throws Exception
   {
      owner = new BaseFrame2("owner");
      System.setProperty("fileHost", server.getWebHost());
      signIn("anna");
      // The module is built on the event thread, before any test calls it.
      SwingUtilities.invokeAndWait(() -> module = new GameFileActions(store));
   }

   @AfterEach
   void clearFileHost()
   {
      System.clearProperty("fileHost");
   }

   /** Run an action that asks for a file, and choose the given one. */
   static void choosing(File file, Runnable action) throws Exception
   {
      // invokeLater rather than invokeAndWait: the modal chooser would block the caller until
      // approved, so the action is left running while this thread looks for the chooser.
      SwingUtilities.invokeLater(action);
      waitFor(() -> {
         for (Window w : Window.getWindows())
         {
            if (w instanceof JDialog && w.isShowing())
            {
               // When a dialog holds more than one chooser, only the first one found is used.
               List<JFileChooser> c = find(((JDialog)w).getContentPane(), JFileChooser.class);
               if (!c.isEmpty())
               {
                  c.get(0).setSelectedFile(file);
                  // approveSelection acts as the approve button would, closing the chooser so the
                  // waiting action goes on with the file.
                  c.get(0).approveSelection();
                  return true;
               }
            }
         }
         return false;
      });
   }

   File sgf(String name, String text) throws Exception
   {
      File f = new File(dir, name);
      Files.writeString(f.toPath(), text);
      return f;
   }

   @Test
   void anOpenedFileShowsInAGameWindowUnlessItsRulesOrTextAreRefused() throws Exception
   {
      // One file holds two games, a 9x9 game with two moves and a 19x19 game with one; the view
      // must hold both.
      File good = sgf("good.sgf", "(;GM[1]SZ[9]KM[6.5];B[cc];W[gg])(;SZ[19];B[pp])");
      choosing(good, () -> module.loadGame(null, owner, false));
      waitFor(() -> showing(GameView.class) != null);
      GameView view = showing(GameView.class);
      GameFrame frame = find(view, GameFrame.class).get(0);
      // Node 0 is the first game, and the second move below its root is move number 2.
      assertEquals(2, frame.getGameTree().node(0).getChild(0).getChild(0).getMoveNumber());
      SwingUtilities.invokeAndWait(() -> frame.goToNode(frame.getGameTree().node(1).getChild(0)));
      // In SGF letters pp is (15, 15); finding colour 0 there shows the second game's black move
      // was placed on a 19-line board.
      assertEquals(0, frame.getStoneState().getStone(new Point(15, 15)), "the second game on a board of its own size");
      assertNull(showing(ErrorDialog.class));
      File out = new File(dir, "out.sgf");
      // The first item of the view's first menu exports the game to the chosen file.
      choosing(out, view.getJMenuBar().getMenu(0).getItem(0)::doClick);
      waitFor(out::exists);
      // The exported root keeps SZ, KM and GM, though not in the order they were read.
      assertTrue(Files.readString(out.toPath()).contains("SZ[9]KM[6.5]GM[1];B[cc];W[gg]"), "exported as it was opened");

      // Handicap 10, komi 100.5, komi -101 and text that is not SGF each raise an ErrorDialog,
      // which is closed before the next file is tried.
      for (String bad : new String[] {"(;SZ[9]HA[10])", "(;SZ[9]KM[100.5])", "(;SZ[9]KM[-101])", "no game here"})
      {
         choosing(sgf("bad.sgf", bad), () -> module.loadGame(null, owner, false));
         waitFor(() -> showing(ErrorDialog.class) != null);
         SwingUtilities.invokeAndWait(() -> showing(ErrorDialog.class).dispose());
      }
      assertSame(view, showing(GameView.class), "no refused file reaches a window");
   }

   @Test
   void theSaveWindowHoldsANewGameThatIsExported() throws Exception
   {
      // invokeAndWait returns only after openDialog has run, so the view can be looked up at once.
      SwingUtilities.invokeAndWait(() -> module.openDialog(owner));
      GameView view = showing(GameView.class);
      assertTrue(view.getWidth() > 100, "the window is packed");
      File out = new File(dir, "new.sgf");
      choosing(out, view.getJMenuBar().getMenu(0).getItem(0)::doClick);
      waitFor(out::exists);
      assertTrue(new SgfFile(out).getRecord().startsWith("(;SZ[19]"));
   }

   @Test
   void aLoadedHistoryGameIsExportedAndDownloaded() throws Exception
   {
      StandInServer.Game game = server.games.get(1);
      // A one-unit time range around the game's own time must yield exactly one archive entry.
      store.loadRange(game.time, game.time + 1);
      waitFor(() -> store.getEntryMap().size() == 1);
      store.loadEntry(game.time);
      waitFor(() -> showing(GameView.class) != null);
      GameView view = showing(GameView.class);
      GameFrame frame = find(view, GameFrame.class).get(0);
      JMenuItem export = view.getJMenuBar().getMenu(0).getItem(0), download = view.getJMenuBar().getMenu(0).getItem(1);

      File exported = new File(dir, "export.sgf");
      // Text typed into the note editor but not yet stored must still reach the export, as
      // C[five].
      SwingUtilities.invokeAndWait(() -> ((JTextArea)frame.getNoteEditor().getViewport().getView()).setText("five"));
      choosing(exported, export::doClick);
      waitFor(exported::exists);
      String text = Files.readString(exported.toPath());
      // The file's text, the same file read back, and the frame's own tree must all give one
      // identical record.
      assertEquals(text, new SgfFile(exported).getRecord());
      assertEquals(text, new SgfFile(frame.getGameTree()).getRecord(), "the file opens again the same");
      assertTrue(text.contains("B[dd]") && text.contains("W[pp]"));
      assertTrue(text.contains("C[five]"), "the comment being typed");

      File downloaded = new File(dir, "down.sgf");
      // Downloading writes the server's record unchanged and then shows an InfoDialog, which is
      // waited for before the file is read.
      choosing(downloaded, download::doClick);
      waitFor(() -> showing(InfoDialog.class) != null);
      assertEquals(game.record, Files.readString(downloaded.toPath()));
   }
}
