/*
 * Drives the editing board of a GameFrame on a 9 by 9 GameTree with key and mouse events. F keys
 * select tools, and presses at computed pixel centres place stones and marks. The tree, the note
 * editor, the corner button and the split divider are checked through the frame and the
 * preferences. open builds a fresh visible window before each test and close disposes every window
 * after it. Most steps go through edt, so that events and assertions happen on the Swing event
 * thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.garbefen.go.Rules;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The game window's editing board, driven through its tool keys, the board and the tree view.
 */
class GameWindowTest
{
   /**
    * Modifier masks for click; a mask containing RIGHT sends the press as button 3.
    */
   static final int LEFT = InputEvent.BUTTON1_DOWN_MASK, RIGHT = InputEvent.BUTTON3_DOWN_MASK;
   /**
    * Shift and control held together, used for the scoring press in the mark tool test.
    */
   static final int BOTH_KEYS = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
   GameFrame frame;
   BaseFrame2 window;

   /**
    * Like Runnable but allowed to throw checked exceptions, so test bodies can call methods that
    * throw.
    */
   interface Body
   {
      void run() throws Exception;
   }

   /**
    * Runs body on the event thread and waits; a checked exception is rethrown as is, while an
    * error such as a failed assertion escapes the Runnable and invokeAndWait reports it wrapped in
    * InvocationTargetException.
    */
   static void edt(Body body) throws Exception
   {
      Exception[] failure = new Exception[1];
      SwingUtilities.invokeAndWait(() -> {
         try
         {
            body.run();
         }
         catch (Exception e)
         {
            failure[0] = e;
         }
      });
      if (failure[0] != null) throw failure[0];
   }

   @BeforeEach
   void open() throws Exception
   {
      edt(() -> {
         // Both preferences are set before the frame is built, so every test starts from the same
         // values; the corner test expects the first to read 1 after a full cycle.
         Preferences.putInt("Zu<BcY/d", 1);
         Preferences.putInt("@zXY!iI_W*", -1);
         frame = new GameFrame(new GameTree(new Rules(9)));
         window = new BaseFrame2();
         window.getContentPane().add(frame);
         window.setSize(700, 500);
         window.setVisible(true);
      });
   }

   @AfterEach
   void close() throws Exception
   {
      edt(() -> {
         // Every window, dialogs opened by a test included, is disposed so none carries into the
         // next test.
         for (Window w : Window.getWindows()) w.dispose();
      });
   }

   /** Press the key of a tool, F1 for tool 0 */
   void tool(int i)
   {
      BoardPanel board = frame.getBoardPanel();
      // The key code is VK_F1 + i, so tool 2 is F3.
      board.dispatchEvent(new KeyEvent(board, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1 + i, KeyEvent.CHAR_UNDEFINED));
   }

   void click(int x, int y, int modifiers)
   {
      BoardPanel board = frame.getBoardPanel();
      Insets in = board.getInsets();
      // Insets are subtracted so the nine cells are centred in the inner area; cell is the smaller
      // side divided by 9.
      int w = board.getWidth() - in.left - in.right, h = board.getHeight() - in.top - in.bottom;
      int cell = Math.min(w, h) / 9;
      // Example: an inner area of 600 by 400 with zero insets gives cell 44, x offset 102 and y
      // offset 2, so point (2, 3) is pressed at 102 + 88 + 22 = 212 and 2 + 132 + 22 = 156.
      int px = in.left + (w - cell * 9) / 2 + x * cell + cell / 2, py = in.top + (h - cell * 9) / 2 + y * cell + cell / 2;
      int button = (modifiers & RIGHT) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
      board.dispatchEvent(new MouseEvent(board, MouseEvent.MOUSE_PRESSED, 0, modifiers, px, py, 1, false, button));
   }

   GameNode current()
   {
      return frame.getGameTree().getCurrentNode();
   }

   int stone(int x, int y)
   {
      return frame.getStoneState().getStone(new Point(x, y));
   }

   String label(int x, int y)
   {
      return frame.getBoardPanel().getLabel(new Point(x, y));
   }

   static <T> T find(Container c, Class<T> type)
   {
      // Depth first, returning the first match; a NoteEditor is never returned itself, but its
      // children are still searched since the recursion below runs for it too.
      for (Component k : c.getComponents())
      {
         if (type.isInstance(k) && !(k instanceof NoteEditor)) return type.cast(k);
         T found = k instanceof Container ? find((Container)k, type) : null;
         if (found != null) return found;
      }
      return null;
   }

   @Test
   void stoneToolPlaysAndEntersAnExistingMove() throws Exception
   {
      edt(() -> {
         tool(0);
         click(2, 2, LEFT);
         click(3, 3, LEFT);
         GameNode second = current();
         // Two presses make two moves; the second is move 2 and its stone reads 1.
         assertEquals(2, second.getMoveNumber());
         assertEquals(1, stone(3, 3));
         frame.goToNode(second.parent);
         // Playing the same point from the parent enters the existing child instead of adding a
         // sibling.
         click(3, 3, LEFT);
         assertSame(second, current(), "the same move enters the existing node");
         assertEquals(1, second.parent.getChildren().size());
         // A right press on a stone goes to the node where that stone was played.
         click(2, 2, RIGHT);
         assertSame(second.parent, current(), "the other button goes to where the stone was played");
      });
   }

   @Test
   void setupToolCapturesAndClears() throws Exception
   {
      edt(() -> {
         // A move comes first, so the setup below goes into a new node after it.
         click(4, 4, LEFT);
         tool(1);
         // Here the right button places the white stone, and the two left presses take its last
         // liberties, so (0, 0) reads 2 again.
         click(0, 0, RIGHT);
         click(1, 0, LEFT);
         click(0, 1, LEFT);
         assertEquals(2, stone(0, 0), "the white stone had no liberty left");
         assertEquals(0, stone(0, 1));
         assertNull(current().getChange(14), "setup goes into a new node after the move");
         assertNotNull(current().parent.getChange(14));
         // A left press on an existing setup stone removes it.
         click(1, 0, LEFT);
         assertEquals(2, stone(1, 0));
      });
   }

   @Test
   void markToolMarksDeadGroups() throws Exception
   {
      edt(() -> {
         // A column of color 0 stones at x 4 splits the board, with color 1 stones on both sides.
         for (int y = 0; y < 9; y++) frame.addChange(new GameChange(17, 0, new Point(4, y)));
         frame.addChange(new GameChange(17, 1, new Point(1, 1)));
         frame.addChange(new GameChange(17, 1, new Point(2, 1)));
         frame.addChange(new GameChange(17, 1, new Point(6, 6)));
         tool(2);
         assertTrue(frame.getAction(0).isEnabled());
         click(1, 1, LEFT);
         // Pressing one stone marks its whole group, so (2, 1) gets flag 0x80 too.
         assertEquals(0x80, frame.getBoardPanel().getFlags(new Point(2, 1)), "the whole group is marked");
         assertNull(current().findChange(23, new Point(6, 6)), "the region ends at the black wall");
         // The right button takes the mark off again.
         click(2, 1, RIGHT);
         assertNull(current().getChange(23));
         // Shift and control with the left button put the stone state into scoring.
         click(6, 6, LEFT | BOTH_KEYS);
         assertTrue(frame.getStoneState().isScoring());
      });
   }

   @Test
   void shapeMarksToggle() throws Exception
   {
      edt(() -> {
         // Tools 3, 4 and 5 add changes of types 20, 21 and 15; a second press on the same point
         // removes the mark.
         int[] types = {20, 21, 15};
         for (int i = 0; i < 3; i++)
         {
            tool(3 + i);
            click(4, 4, LEFT);
            assertNotNull(current().findChange(types[i], new Point(4, 4)));
            click(4, 4, LEFT);
            assertNull(current().findChange(types[i], new Point(4, 4)));
         }
      });
   }

   @Test
   void lettersAndNumbers() throws Exception
   {
      edt(() -> {
         // A stone at (5, 5) gives the number tool a move to label.
         click(5, 5, LEFT);
         tool(6);
         String letters = Strings.get(-451068496);
         click(0, 0, LEFT);
         click(1, 0, LEFT);
         // (0, 0) took the first letter, so (1, 0) gets the second one from the letters string.
         assertEquals(letters.substring(1, 2), label(1, 0), "the first free letter");
         click(0, 0, LEFT);
         assertNull(label(0, 0));
         // A right press opens a DialogWindow whose first component is a text field; posting its
         // action sets the typed text as the label.
         click(2, 0, RIGHT);
         for (Window w : Window.getWindows())
            if (w instanceof DialogWindow && w.isVisible())
            {
               JTextField field = (JTextField)((DialogWindow)w).getContent().getComponent(0);
               field.setText("own");
               field.postActionEvent();
            }
         assertEquals("own", label(2, 0));
         tool(7);
         click(5, 5, RIGHT);
         // On a stone the number tool shows its move number; on an empty point it takes the next
         // unused number, 2 here.
         assertEquals("1", label(5, 5), "the stone's move number");
         click(3, 0, LEFT);
         assertEquals("2", label(3, 0), "the next free number");
      });
   }

   @Test
   void cornerButtonCyclesLayouts() throws Exception
   {
      edt(() -> {
         JScrollPane scroll = find(frame, JScrollPane.class);
         JButton corner = (JButton)scroll.getCorner(JScrollPane.LOWER_RIGHT_CORNER);
         BoardPanel board = frame.getBoardPanel();
         assertSame(frame, board.getParent());
         // Three presses cycle through the three modes and back, and the preference set to 1 in
         // open reads 1 again.
         corner.doClick();
         assertEquals(1, frame.getComponentCount(), "mode 2 puts everything into one split");
         corner.doClick();
         assertTrue(board.getParent() instanceof JSplitPane, "mode 0 splits the board from the tree");
         corner.doClick();
         assertSame(frame, board.getParent());
         assertEquals(1, Preferences.getInt("Zu<BcY/d", -1));
      });
   }

   @Test
   void contextMenuGoesToANodeAndCopiesIt() throws Exception
   {
      edt(() -> {
         click(2, 2, LEFT);
         GameNode first = current();
         click(3, 3, LEFT);
         ClickTarget target = null;
         for (Component c : find(frame, BoardView.class).getComponents())
            if (((ClickTarget)c).node == first) target = (ClickTarget)c;
         JPopupMenu menu = target.getComponentPopupMenu();
         // The invoker is set by hand because the popup was never shown; item 0 goes to the node
         // and item 1 copies it.
         menu.setInvoker(target);
         ((JMenuItem)menu.getComponent(0)).doClick();
         assertSame(first, current());
         ((JTextArea)frame.getNoteEditor().getViewport().getView()).setText("five");
         ((JMenuItem)menu.getComponent(1)).doClick();
         // The text typed into the note editor appears as C[five] in the copied record.
         assertEquals("(;SZ[9]KM[6.5];B[cc]C[five])",
                      Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
      });
   }

   @Test
   void commentEditorFollowsTheCurrentNode() throws Exception
   {
      edt(() -> {
         NoteEditor editor = (NoteEditor)frame.getSidePanel().getComponent(0);
         JTextArea area = (JTextArea)editor.getViewport().getView();
         click(2, 2, LEFT);
         GameNode first = current();
         // Setting the property on the current node updates the editor at once.
         first.setProperty(new Property(24, "first"));
         assertEquals("first", area.getText());
         area.setText("edited");
         click(3, 3, LEFT);
         // Moving to another node saves the edited text into first and clears the editor for the
         // new node.
         assertEquals("edited", first.getProperty(24).getText(), "the edit is saved on leaving the node");
         assertEquals("", area.getText());
         frame.goToNode(first);
         assertEquals("edited", area.getText());
      });
   }

   @Test
   void onlyADividerTheUserMovedSavesItsPosition() throws Exception
   {
      // Runs twice: once leaving the divider where layout put it, once moving it.
      for (boolean move : new boolean[] {false, true})
      {
         edt(() -> {
            // 360 is stored before the frame is built, and the pane is less than 360 high, so
            // layout cannot honour it.
            Preferences.putInt("S@4EY1C.T30", 360);
            GameFrame small = new GameFrame(new GameTree(new Rules(9)));
            BaseFrame2 w = new BaseFrame2();
            w.getContentPane().add(small);
            w.setSize(300, 300);
            w.setVisible(true);
            w.validate();
            JSplitPane pane = find(small, JSplitPane.class);
            assertTrue(pane.getHeight() < 360, "the pane has no room for 360");
            // The pane is painted and the window shrunk before any move, so layout changes alone
            // are set against a user move.
            pane.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            w.setSize(300, 250);
            w.validate();
            if (move) pane.setDividerLocation(20);
            w.dispose();
            // Without a move the stored 360 stays; with one, the value saved is the space below
            // the divider, so a 200 pixel pane with a 5 pixel divider at 20 saves 175.
            assertEquals(move ? pane.getHeight() - pane.getDividerSize() - 20 : 360, Preferences.getInt("S@4EY1C.T30", 0));
         });
      }
   }
}
