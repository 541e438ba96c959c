/*
 * Runs whole game sessions through the shared store and server: joining games into
 * TabbedGameDialog tabs, playing, passing, undoing and scoring, with checks that moves reach the
 * server's Live game records. join is the common entry point: it joins through the store and polls
 * until a GoGameFrame for that entry shows. edt from GameWindowTest runs UI steps on the event
 * thread. The last two tests use no windows; they read and write XyMoveCodec records through
 * GameTree and split a GoSession's batch of moves over several OutboundMessages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.GameWindowTest.edt;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garbefen.go.Rules;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

/**
 * Game sessions against the stand-in: joining, playing and the tabbed game dialog; and the
 * encoding of moves and the split of a batch of them.
 */
class GameSessionTest extends StandInTest
{
   OwnerFrame owner;

   @BeforeEach
   void makeOwner() throws Exception
   {
      // The owner frame is created on the event thread before each test, and join passes it to
      // joinGame.
      edt(() -> owner = new OwnerFrame("owner"));
   }

   /** Join a game through the store and wait for its tab */
   GoGameFrame join(StandInServer.Live g) throws Exception
   {
      store.joinGame(g.entryId, owner);
      // A one-element array carries the frame out of the polling lambda, which cannot assign a
      // local.
      GoGameFrame[] f = new GoGameFrame[1];
      waitFor(() -> {
         TabbedGameDialog d = showing(TabbedGameDialog.class);
         // While no dialog shows, the list is empty, so the poll keeps waiting rather than
         // failing.
         for (GoGameFrame x : d == null ? List.<GoGameFrame>of() : find(d, GoGameFrame.class))
            if (x.getSession().id == g.entryId) f[0] = x;
         return f[0] != null;
      });
      return f[0];
   }

   static OutboundMessage msg(int op, StandInServer.Live g, int... bytes)
   {
      // Each vararg int goes through write, one call per value, after the header built from op and
      // entryId.
      OutboundMessage m = new OutboundMessage((short)op, g.entryId);
      for (int b : bytes) m.write(b);
      return m;
   }

   static int stone(GoGameFrame f, int x, int y)
   {
      return f.getBoard().getStone(new Point(x, y));
   }

   /** The game window's button with the text of the id */
   static JButton button(GoGameFrame f, int id)
   {
      // get throws when no top bar button has the text, failing the test at once.
      return find(f.getTopBar(), JButton.class).stream().filter(b -> b.getText().equals(Strings.get(id))).findFirst().get();
   }

   @Test
   void aJoinedGameShowsAndItsPlayUndoMovesAndCoordinatesReachTheStandIn() throws Exception
   {
      signIn("anna");
      StandInServer.Live g = server.newGame("anna", "bert");
      g.size = 9;
      g.moves.add(new int[] {0, 2, 2});
      g.moves.add(new int[] {1, 6, 6});
      // left[0] of 300 reaches PLAYER_B's clock through the join's update; the clock runs from
      // then on, so the check accepts 291 to 300.
      g.left[0] = 300;
      GoGameFrame f = join(g);
      GoSession s = f.getSession();
      assertEquals(9, s.getRules().getSize(), "the state and tree");
      assertSame(Column.PLAYER_B, s.getMyRole());
      assertEquals(0, stone(f, 2, 2));
      assertEquals(1, stone(f, 6, 6));
      assertEquals(2, s.getMoveCount());
      int left = s.getClock(Column.PLAYER_B).getTimeLeft();
      assertTrue(left <= 300 && left > 290, "the update's clock: " + left);
      List<JLabel> labels = find(f.getStatusBar(), JLabel.class);
      JLabel message = labels.get(labels.size() - 1);
      // The status bar's last label is the message label, and the update leaves "1" in it.
      waitFor(() -> "1".equals(message.getText()));

      BoardPanel b = f.getBoardPanel();
      GameWindowTest.Body play = () -> {
         edt(() -> {
            // Pixel centre of point (4, 4): a 630 by 430 panel gives cell 47, x offset 103 and y
            // offset 3, so the press lands at 103 + 188 + 23 = 314 and 3 + 188 + 23 = 214.
            int cell = Math.min(b.getWidth(), b.getHeight()) / 9;
            int px = (b.getWidth() - cell * 9) / 2 + 4 * cell + cell / 2, py = (b.getHeight() - cell * 9) / 2 + 4 * cell + cell / 2;
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
         });
         // Both the board and the frame's stone state must show the stone before the server's move
         // count is checked.
         waitFor(() -> stone(f, 4, 4) == 0 && f.getStoneState().getStone(new Point(4, 4)) == 0);
         assertEquals(3, g.moves.size(), "the play went to the stand-in, after the undo too");
      };
      play.run();

      // After the undo button, the point reads 2 again, the server holds two moves and the message
      // label shows the undo text.
      edt(() -> button(f, -1772731644).doClick());
      waitFor(() -> stone(f, 4, 4) == 2);
      assertEquals(2, g.moves.size());
      waitFor(() -> Strings.get(-1772731644).equals(message.getText()));
      // The same play runs again, so the server must accept a move after an undo.
      play.run();

      s.sendMoves(List.of(new XyMoveCodec(0, new Point(0, 0)), new XyMoveCodec(1, new Point(8, 8))));
      // Two moves sent in one call bring the server's list from 3 to 5, the last ending in 8 from
      // point (8, 8).
      waitFor(() -> g.moves.size() == 5 && g.moves.get(4)[1] == 8);
      s.sendCoordinates(3.5, 7.25);
      waitFor(() -> g.coordinates != null);
      // The expected shorts 7 and 14 for 3.5 and 7.25 are twice each value with the fraction
      // dropped.
      assertArrayEquals(new short[] {7, 14}, g.coordinates);
   }

   @Test
   void afterTwoPassesBothAreDoneAndAllWindowsShowTheScoreAndKeepTheResult() throws Exception
   {
      StandInServer.Live g = server.newGame("anna", "bert");
      // The komi of 2.5 is what label 2 must show once both players have passed.
      g.komi = 2.5f;
      g.moves.add(new int[] {0, 2, 2});
      OwnerFrame[] owners = new OwnerFrame[2];
      edt(() -> owners[0] = new OwnerFrame("bert"));
      edt(() -> owners[1] = new OwnerFrame("carl"));
      signIn("carl");
      // signIn replaces store, so carl's store is kept in watcher to join again at the end.
      AnnotationStore watcher = store;
      watcher.joinGame(g.entryId, owners[1]);
      signIn("bert");
      store.joinGame(g.entryId, owners[0]);
      signIn("anna");
      store.joinGame(g.entryId, owner);
      List<GoGameFrame> frames = new ArrayList<>();
      waitFor(() -> {
         frames.clear();
         for (Window w : Window.getWindows()) if (w instanceof TabbedGameDialog && w.isShowing()) frames.addAll(find((TabbedGameDialog)w, GoGameFrame.class));
         return frames.size() == 3;
      });
      // Sorts by role: PLAYER_B (anna) first, the other player (bert) second, and the watcher,
      // whose role is null, last.
      frames.sort(Comparator.comparingInt(f -> f.getSession().getMyRole() == null ? 2 : f.getSession().getMyRole() == Column.PLAYER_B ? 0 : 1));
      GoGameFrame anna = frames.get(0), bert = frames.get(1), carl = frames.get(2);
      assertFalse(button(anna, 2031923679).isEnabled(), "done only while scored");
      waitFor(() -> button(bert, -1772731644).isEnabled());
      assertFalse(button(carl, -1772731644).isEnabled(), "no undo for one who watches");
      // bert passes first because the game already holds one move; anna passes once her board's
      // current color is 0.
      bert.getSession().sendPlay(Point.NONE);
      waitFor(() -> anna.getBoard().getCurrentColor() == 0);
      anna.getSession().sendPlay(Point.NONE);
      for (GoGameFrame f : frames)
         waitFor(() -> button(f, 2031923679).isEnabled() == (f != carl) && "0.0".equals(label(f, 1)) && "2.5".equals(label(f, 2)));
      edt(() -> button(anna, 2031923679).doClick());
      // Only the other player is told of a done: bert's message label names anna, anna's own does
      // not.
      waitFor(() -> Strings.get(2031923679, "anna").equals(label(bert, 6)));
      assertNotEquals(Strings.get(2031923679, "anna"), label(anna, 6), "my own done is not told");
      edt(() -> button(bert, 2031923679).doClick());
      for (GoGameFrame f : frames)
      {
         // After both dones every window, carl's too, is over with -2.5 in its message label and
         // neither done nor undo enabled.
         waitFor(() -> f.getSession().isOver() && Formatter.getInstance().format(-2.5f).equals(label(f, 6)));
         assertFalse(button(f, 2031923679).isEnabled() || button(f, -1772731644).isEnabled());
      }
      // a late join tells all how many have joined; the players' windows keep the result
      List<Object> shown = Collections.synchronizedList(new ArrayList<>());
      int[] counts = new int[1];
      for (GoGameFrame f : List.of(anna, bert))
      {
         // Records every later text of each player's message label and counts code 65 events on
         // each player's session.
         find(f.getStatusBar(), JLabel.class).get(6).addPropertyChangeListener("text", e -> shown.add(e.getNewValue()));
         f.getSession().addListener(new StateListener() {
            public void stateChanged(Event e)
            {
               if (e.code == 65) counts[0]++;
            }
         });
      }
      Window watching = SwingUtilities.getWindowAncestor(carl);
      watcher.joinGame(g.entryId, owners[1]);
      // carl's second join must raise one code 65 event on each player's session and replace
      // carl's frame, while every text set meanwhile must still be the result.
      waitFor(() -> counts[0] == 2 && find(watching, GoGameFrame.class).get(0) != carl);
      for (Object text : shown) assertEquals(Formatter.getInstance().format(-2.5f), text);
   }

   /** The text of a label of the window's status bar: 1 and 2 black's and white's captures or score, 6 the message */
   static String label(GoGameFrame f, int i)
   {
      return find(f.getStatusBar(), JLabel.class).get(i).getText();
   }

   @Test
   void aLiveGameOpensInLayoutModeZeroWithItsTreeView() throws Exception
   {
      // The finally block puts the second key back to 1, the value GameWindowTest also sets, so
      // later tests do not start from 0.
      Preferences.putInt("@zXY!iI_W*", -1);
      Preferences.putInt("Zu<BcY/d", 0);
      try
      {
         signIn("anna");
         GoGameFrame f = join(server.newGame("anna", "bert"));
         assertTrue(f.getBoardPanel().getParent() instanceof JSplitPane, "mode 0 splits the board from the tree");
      }
      finally
      {
         Preferences.putInt("Zu<BcY/d", 1);
      }
   }

   @Test
   void gamesGatherAsTabsThatShowMyTurnKeepTheSelectionAndCloseWhenAllAreDone() throws Exception
   {
      // bert's context is kept so that bert can still send messages after anna signs in.
      ServerContext bert = signIn("bert");
      signIn("anna");
      StandInServer.Live g1 = server.newGame("anna", "bert"), g2 = server.newGame("anna", "bert");
      GoGameFrame f1 = join(g1), f2 = join(g2);
      TabbedGameDialog d = showing(TabbedGameDialog.class);
      JTabbedPane tabs = find(d, JTabbedPane.class).get(0);
      assertEquals(2, tabs.getTabCount());
      assertEquals("bert", tabs.getTitleAt(0));
      Color mine = UIManager.getColor("org.garbefen.selTextBg");
      // Both tabs start with the selTextBg background; tab 0 loses it once anna has played in g1.
      assertEquals(mine, tabs.getBackgroundAt(0));
      assertEquals(mine, tabs.getBackgroundAt(1));
      // With the dialog's first check box selected, anna's play in g1 moves the selection to tab
      // 1.
      edt(() -> find(d, JCheckBox.class).get(0).setSelected(true));

      f1.getSession().sendPlay(new Point(3, 3));
      waitFor(() -> tabs.getSelectedIndex() == 1);
      assertNotEquals(mine, tabs.getBackgroundAt(0), "bert is to play");

      // Closing while the games are still running opens an ErrorDialog and keeps both tabs.
      edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
      assertNotNull(showing(ErrorDialog.class));
      assertEquals(2, tabs.getTabCount());

      // bert's op 30 message with two -1 values adds a second move to g1; together with the plays
      // below, both games reach scoring.
      bert.send(msg(30, g1, -1, -1));
      waitFor(() -> g1.moves.size() == 2);
      f1.getSession().sendPlay(Point.NONE);
      f2.getSession().sendPlay(Point.NONE);
      waitFor(() -> g2.moves.size() == 1);
      bert.send(msg(30, g2, -1, -1));
      waitFor(() -> f1.getBoard().isScoring() && f2.getBoard().isScoring());
      // Joining g2 again puts a new frame in tab 1 instead of adding a third tab, and the new
      // frame is already scoring.
      store.joinGame(g2.entryId, owner);
      waitFor(() -> tabs.getComponentAt(1) != f2);
      assertEquals(2, tabs.getTabCount(), "a game joined again keeps its one tab");
      assertTrue(((GoGameFrame)tabs.getComponentAt(1)).getBoard().isScoring());
      // With both games scoring, closing disposes the dialog.
      edt(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
      assertFalse(d.isDisplayable());
   }

   @Test
   void treeRecordsReadIntoTheTreeAndWriteBackTheSame() throws Exception
   {
      OutboundMessage in = new OutboundMessage((short)0, 0);
      for (int b : new int[] {0, 13, 2, 1}) in.write(b);
      in.writeInt(900);
      for (int b : new int[] {1, 0, 3, 4, 1, 1, -1, -1, 2}) in.write(b);
      DataInputStream data = new DataInputStream(new ByteArrayInputStream(in.toByteArray()));
      // skipBytes(6) moves past the message header, so only the records are read.
      data.skipBytes(6);
      OutboundMessage out = new OutboundMessage((short)0, 0);
      GameTree tree = new GameTree();
      // Each record is read by its type byte, written straight back into out and added to the
      // tree; the round trip must give the same bytes.
      while (data.available() > 0)
      {
         XyMoveCodec r = XyMoveCodec.read(data, data.readByte());
         r.write(out);
         tree.add(r);
      }
      assertArrayEquals(in.toByteArray(), out.toByteArray());
      // Node 0 holds the rules from the first record: size 13, handicap 2, komi 0.5 and main time
      // 900.
      Rules rules = tree.node(0).getRules();
      assertEquals(13, rules.getSize());
      assertEquals(2, rules.getHandicap());
      assertEquals(.5f, rules.getKomi());
      assertEquals(900, rules.getTimeSystem().mainTime);
      GameNode last = tree.getLastNode();
      assertSame(last, tree.getCurrentNode());
      assertEquals(new Point(3, 4), last.getChange(14).getPoint());
      // The pass taken back leaves the last node without children, and that node is also the
      // current one.
      assertTrue(last.getChildren().isEmpty(), "the pass taken back is gone from the tree");
      // The copy constructor makes new nodes but shares the Rules object, as assertNotSame and
      // assertSame check.
      GameTree copy = new GameTree(tree);
      assertNotSame(last, copy.getLastNode());
      assertEquals(0, copy.getLastNode().getChange(14).getColor());
      assertSame(rules, copy.node(0).getRules());
   }

   @Test
   void treeDataWithNoMovesIsReadAndABatchOfMovesGoesInMessagesUnder8192Bytes() throws Exception
   {
      List<OutboundMessage> sent = new ArrayList<>();
      // A Connection that only records what send receives lets the split be checked without a
      // network.
      ServerContext ctx = new ServerContext(new Connection()
      {
         public String connect() { return null; }
         public void disconnect() { }
         public InputStream getInputStream() { return null; }
         public OutputStream getOutputStream() { return null; }
         public void send(OutboundMessage m) { sent.add(m); }
      });
      // The summary holds the fields GoSession's constructor reads for the entry of id 5.
      ByteArrayOutputStream summary = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(summary);
      d.writeByte(0);
      d.writeLong(0);
      d.writeByte(1);
      d.writeInt(0);
      d.writeByte(0);
      d.writeUTF("");
      d.writeInt(0);
      d.writeInt(0);
      d.writeInt(0);
      GoSession s = new GoSession(ctx, GameTypes.TYPE_A, 5, new DataInputStream(new ByteArrayInputStream(summary.toByteArray())));
      // A tree stream of a single -1 byte leaves the session active with no move tree.
      s.readTree(new DataInputStream(new ByteArrayInputStream(new byte[] {-1})));
      assertTrue(s.isActive(), "tree data with no moves, before any tree");
      assertNull(s.getMoveTree());
      // 2500 moves of alternating color, spread over the 19 by 19 points.
      for (int i = 0; i < 2500; i++) s.getPendingMoves().add(new XyMoveCodec(i % 2, new Point(i % 19, i / 19 % 19)));
      // all carries every move under one header with op 253 and id 5, the single message the split
      // must reproduce.
      OutboundMessage all = new OutboundMessage((short)253, 5);
      for (XyMoveCodec m : s.getPendingMoves()) m.write(all);
      s.sendMoves(s.getPendingMoves());
      assertTrue(s.getPendingMoves().isEmpty());
      // all is 10006 bytes, a 6-byte header and 4 bytes per move, so the split is 2046 moves in
      // 8190 bytes and 454 moves in 1822 bytes, each under 8192.
      assertEquals(List.of(8190, 1822), sent.stream().map(OutboundMessage::size).toList());
      ByteArrayOutputStream joined = new ByteArrayOutputStream();
      joined.write(sent.get(0).toByteArray());
      // The second message's first 6 bytes, its header, are skipped so the joined bytes equal all.
      joined.write(sent.get(1).toByteArray(), 6, 1816);
      assertArrayEquals(all.toByteArray(), joined.toByteArray(), "every move once, in order, under the session's header");
   }
}
