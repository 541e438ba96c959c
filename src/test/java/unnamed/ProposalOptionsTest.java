/*
 * Drives the game-proposal editor and the options dialog through Swing against a StandInServer,
 * signed in as anna. open() double-clicks the entry list and returns the GameEditPanel it shows.
 * The tests then click radio buttons and action buttons picked by their index from find(), and
 * check the rules fields, the enabled type choices and what the server records in posted. The
 * lists and options counters are fed by a store listener, so a test can wait for a set number of
 * code-38 or code-62 events before it asserts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class ProposalOptionsTest extends StandInTest
{
   /**
    * Counts start at zero when the listener is added after sign-in, so waits compare against
    * running totals such as lists == 2 rather than increments.
    */
   final AtomicInteger lists = new AtomicInteger(), options = new AtomicInteger();

   @BeforeEach
   void signInCounting() throws Exception
   {
      signIn("anna");
      // Any other code increments a throwaway counter so the conditional always has a target.
      // Events from before this listener was added are not counted.
      store.addListener(key -> (key.code == 38 ? lists : key.code == 62 ? options : new AtomicInteger()).incrementAndGet());
   }

   /** Double-click the game list on a row, or below the rows for -1; return the editor that opens. */
   GameEditPanel open(int row) throws Exception
   {
      // The JList is taken from the box's viewport, because the click has to reach the list
      // itself.
      EntryListBox box = new EntryListBox(store, false);
      JList list = (JList)box.getViewport().getView();
      // Row indices only match server.listed once the model holds one row for each listed entry.
      waitFor(() -> list.getModel().getSize() == server.listed.size());
      GameEditPanel[] opened = new GameEditPanel[1];
      SwingUtilities.invokeAndWait(() -> {
         // Adding 40 pixels to the preferred height leaves empty space under the last row. For
         // example, with a preferred height of 160 the list is 200 high, and row -1 clicks at y
         // 195, below every row.
         list.setSize(list.getPreferredSize().width, list.getPreferredSize().height + 40);
         // For a real row the click lands 2 pixels below the top of its cell bounds.
         int y = row < 0 ? list.getHeight() - 5 : list.getCellBounds(row, row).y + 2;
         // A single MOUSE_CLICKED event with a click count of 2 is dispatched directly at x 5,
         // without any press or release.
         list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, y, 2, false));
         // The search runs in the same event-thread task as the click, so it finds an editor that
         // was shown during dispatch. When several are showing, the last one in getWindows order
         // is kept, and the result is null if none is showing.
         for (Window w : Window.getWindows()) if (w instanceof GameEditPanel && w.isShowing()) opened[0] = (GameEditPanel)w;
      });
      return opened[0];
   }

   /**
    * The indices follow find()'s depth-first order of the radio buttons, so the expected lists in
    * the tests depend on the panel's component order.
    */
   static List<Integer> enabledTypes(GamePanel p)
   {
      List<Integer> on = new ArrayList<>();
      List<JRadioButton> types = find(p.getContentPane(), JRadioButton.class);
      for (int i = 0; i < types.size(); i++) if (types.get(i).isEnabled()) on.add(i);
      return on;
   }

   /**
    * The index counts JButtons in find() order. The tests pass counts taken from the end of that
    * list.
    */
   static void click(GamePanel p, int button) throws Exception
   {
      SwingUtilities.invokeAndWait(() -> find(p.getContentPane(), JButton.class).get(button).doClick());
   }

   @Test
   void aNewProposalTakesItsRulesSwapsSidesIsPostedOnceAndAnsweredOnItsTerms() throws Exception
   {
      GameEditPanel p = open(-1);
      RulesPanel rules = (RulesPanel)p.getPanel();
      assertEquals(List.of("19", "0", "6.5"), List.of(rules.size.getText(), rules.handicap.getText(), rules.komi.getText()));
      assertSame(GameTypes.TYPE_G, p.getCurrent().getType(), "a user with no place falls back from TYPE_H");
      List<JButton> buttons = find(p.getContentPane(), JButton.class);
      // Counting from the end keeps swap and apply fixed to the last two buttons, however many
      // buttons come before them.
      int swap = buttons.size() - 2, apply = buttons.size() - 1;
      click(p, swap);
      assertFalse(p.getCurrent().isModified(), "the first swap chooses colours instead of an even game");
      assertSame(Column.PLAYER_A, p.getCurrent().getChild(0).getColumn());
      // The rule fields are set on the event thread before the second swap, which has to leave
      // them as typed.
      SwingUtilities.invokeAndWait(() -> {
         rules.size.setText("13");
         rules.handicap.setText("2");
         rules.komi.setText("0.5");
      });
      click(p, swap);
      assertSame(Column.PLAYER_B, p.getCurrent().getChild(0).getColumn());
      assertSame(Column.PLAYER_A, p.getCurrent().getChild(1).getColumn());
      assertEquals(List.of("13", "2", "0.5"), List.of(rules.size.getText(), rules.handicap.getText(), rules.komi.getText()), "the typed rules stay");
      // Apply reads the typed fields into the proposal's rules, which is why handicap 2 and komi
      // 0.5 show up in getRules().
      click(p, apply);
      assertEquals(2, p.getCurrent().getRules().getHandicap());
      assertEquals(0.5f, p.getCurrent().getRules().getKomi());
      // Two code-38 events after the apply mean the post has reached the server before posted is
      // read.
      waitFor(() -> lists.get() == 2);
      StandInServer.Listed posted = server.posted.get(0);
      assertEquals("anna", posted.roles[Column.PLAYER_B.code].name, "anna sits in column C");
      assertEquals(2, posted.handicap);
      assertTrue(server.listed.contains(posted), "listed as anna's proposal");
      // The second apply is followed by an explicit reload. Waiting for the third code-38 event
      // makes sure the server has handled everything before checking that posted still has a
      // single entry.
      click(p, apply);
      store.loadGames();
      waitFor(() -> lists.get() == 3);
      assertEquals(1, server.posted.size(), "posted once");

      // signIn replaces store, and the counting listener stays on anna's old store, so from here
      // on the tests wait on server.posted instead.
      signIn("bert");
      // Row 8 of bert's list is expected to hold anna's new proposal.
      GameEditPanel answer = open(8);
      RulesPanel shown = (RulesPanel)answer.getPanel();
      assertEquals(List.of("13", "2", "0.5"), List.of(shown.size.getText(), shown.handicap.getText(), shown.komi.getText()));
      click(answer, find(answer.getContentPane(), JButton.class).size() - 1);
      waitFor(() -> server.posted.size() == 2);
      StandInServer.Listed sent = server.posted.get(1);
      // The casts and float literal make the boxed element types match, because List.equals
      // compares Integer with Integer and Float with Float.
      assertEquals(List.of(13, 2, 0.5f), List.of((int)sent.size, (int)sent.handicap, sent.komi));
      assertEquals("", sent.description, "anna's description, as she posted it");
      assertEquals("anna", sent.roles[Column.PLAYER_B.code].name, "anna keeps her seat");
      assertEquals("bert", sent.roles[Column.PLAYER_A.code].name);
   }

   @Test
   void aPairProposalHasItsPartnersSeatsAndAnEvenGameSaysSo() throws Exception
   {
      GameEditPanel p = open(-1);
      // This is the radio button at index 6 in find() order, and it is clicked before apply.
      SwingUtilities.invokeAndWait(() -> find(p.getContentPane(), JRadioButton.class).get(6).doClick());
      click(p, find(p.getContentPane(), JButton.class).size() - 1);
      waitFor(() -> server.posted.size() == 1);
      assertArrayEquals(new int[] {2, 4, 3, 5}, server.posted.get(0).seats, "each partner beside a player");
      assertTrue(server.posted.get(0).modified, "a new proposal is an even game");
   }

   @Test
   void typeChoicesFollowTheModeAndTheOriginalType() throws Exception
   {
      GameEditPanel fresh = open(-1);
      assertEquals(List.of(1, 4, 5, 6, 7, 8), enabledTypes(fresh), "making a proposal");
      // Switching the mode on the event thread re-evaluates which type buttons are enabled for the
      // same current game.
      SwingUtilities.invokeAndWait(() -> fresh.setMode(EditMode.ANSWERING));
      assertEquals(List.of(4, 7, 8), enabledTypes(fresh), "answering a card of type G");
      // Row 7 holds emil's proposal, while the fresh editor is still open.
      GameEditPanel pairs = open(7);
      assertSame(GameTypes.PAIRS, pairs.getOriginal().getType());
      assertEquals("emil", pairs.getCurrent().getChild(0).getValue().name, "the creator");
      assertSame(store.getState(), pairs.getCurrent().getChild(1).getValue(), "anna answers");
      assertEquals(List.of(6), enabledTypes(pairs), "answering a proposal of type PAIRS");
   }

   @Test
   void rulesPanelIsLockedByModeTypeAndFreezing() throws Exception
   {
      GameEditPanel p = open(-1);
      RulesPanel rules = (RulesPanel)p.getPanel();
      assertTrue(rules.editable && !rules.locked);
      SwingUtilities.invokeAndWait(() -> {
         p.getCurrent().setType(GameTypes.TYPE_A);
         // The editor is rebuilt after the type change, before the rules panel's flags are read.
         p.rebuild();
      });
      assertTrue(rules.editable && rules.locked, "TYPE_A while making a proposal");
      SwingUtilities.invokeAndWait(() -> p.setMode(null));
      assertTrue(rules.readOnly && rules.locked && !rules.editable, "no mode, not frozen");
      // Both changes happen in one event-thread task, so the flags are checked only after both.
      SwingUtilities.invokeAndWait(() -> {
         p.getCurrent().setType(GameTypes.TYPE_E);
         p.setMode(EditMode.ANSWERING);
      });
      assertTrue(!rules.readOnly && !rules.locked && !rules.editable, "a card of one's own cannot be edited");
      // Row 6 opens a second editor whose rules panel is checked separately from the first.
      GameEditPanel answer = open(6);
      RulesPanel frozen = (RulesPanel)answer.getPanel();
      assertTrue(frozen.editable && frozen.locked, "answering: locked while the rules are unset");
      SwingUtilities.invokeAndWait(() -> answer.setMode(EditMode.OFFERED));
      assertTrue(frozen.editable && frozen.locked, "offered while frozen");
      SwingUtilities.invokeAndWait(() -> p.setMode(EditMode.OFFERED));
      assertTrue(!rules.editable && !rules.locked, "offered, not frozen");
   }

   @Test
   void optionsSwitchModeToggleItemsShowADocumentAndCloseThroughOnClose() throws Exception
   {
      OptionsDialog[] d = new OptionsDialog[1];
      // The dialog is built on the event thread, and the first code-62 event marks its first load.
      SwingUtilities.invokeAndWait(() -> d[0] = new OptionsDialog(null, null, store));
      waitFor(() -> options.get() == 1);
      List<JCheckBox> items = find(d[0].getContentPane(), JCheckBox.class);
      assertEquals("bert", items.get(0).getText());
      SwingUtilities.invokeAndWait(items.get(0)::doClick);
      // Waiting on the store first means the server's enabled set for anna's id can then be
      // checked directly.
      waitFor(() -> store.isEnabled(0));
      assertTrue(server.enabledItems.get(store.getState().id).contains(store.getItems()[0].id));
      assertEquals(3, d[0].documents.size(), "bert's games");
      // The checkbox is looked up again rather than reused from items, so the click reaches
      // whatever checkbox the dialog holds now.
      SwingUtilities.invokeAndWait(find(d[0].getContentPane(), JCheckBox.class).get(0)::doClick);
      waitFor(() -> !store.isEnabled(0));
      assertEquals(0, d[0].documents.size());
      SwingUtilities.invokeAndWait(() -> find(d[0].getContentPane(), JComboBox.class).get(0).setSelectedIndex(1));
      // getMode is polled as a Boolean condition and ends the wait once it returns true. After
      // that the documents cover every game.
      waitFor(store::getMode);
      assertEquals(6, d[0].documents.size(), "every game");
      SwingUtilities.invokeAndWait(() -> find(d[0].getContentPane(), JList.class).get(0).setSelectedIndex(0));
      Document first = (Document)d[0].documents.get(0);
      // The expected text is the document's formatted text followed by a newline and its extra
      // line.
      assertEquals(first.format(Formatter.getInstance()) + "\na close one", d[0].shown.getText());
      // WINDOW_CLOSING is dispatched directly, so the dialog's own close handling runs as for a
      // real close.
      SwingUtilities.invokeAndWait(() -> d[0].dispatchEvent(new WindowEvent(d[0], WindowEvent.WINDOW_CLOSING)));
      // The list is cleared so that any refill by a dialog still listening would show in the final
      // check.
      SwingUtilities.invokeAndWait(d[0].documents::clear);
      store.loadOptions();
      // Once options reaches 5, the events of this reload have arrived, and documents must still
      // be empty.
      waitFor(() -> options.get() == 5);
      assertTrue(d[0].documents.isEmpty() && !d[0].isDisplayable(), "closed and no longer listening");
   }
}
