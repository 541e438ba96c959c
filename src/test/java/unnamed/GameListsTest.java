/*
 * Drives the game list, the archive and the unfinished-games menu for the signed-in user "anna"
 * against the shared `server`, comparing what they show with its listed games and games. Each test
 * builds a widget over the shared store and places it in a fresh BaseFrame2 through show. It polls
 * with waitFor until the server's data has arrived, then asserts, reading Swing state inside
 * invokeAndWait. drawn paints every list cell off screen to collect the renderer's strings, and
 * menuItems gathers the items of any open TransactionFormatter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DebugGraphics;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class GameListsTest extends StandInTest
{
   BaseFrame2 frame;

   @BeforeEach
   void signInWithFrame() throws Exception
   {
      // signIn runs before the frame is built, so each test starts with anna's store and a new
      // window.
      signIn("anna");
      frame = new BaseFrame2("lists");
   }

   /** The texts a renderer draws for each item of a list. */
   static List<String> drawn(JList list)
   {
      List<String> texts = new ArrayList<>();
      // The image only supplies a Graphics to paint into; its 1000 by 40 size matches the size
      // each cell component is given below.
      Graphics image = new BufferedImage(1000, 40, BufferedImage.TYPE_INT_RGB).getGraphics();
      // Only the drawString(String, int, int) overload is recorded, so text drawn through any
      // other overload does not reach the list.
      Graphics g = new DebugGraphics(image)
      {
         public void drawString(String s, int x, int y)
         {
            texts.add(s);
         }
      };
      ListCellRenderer r = list.getCellRenderer();
      for (int i = 0; i < list.getModel().getSize(); i++)
      {
         // Every cell is rendered unselected and without focus, so the texts follow model order,
         // with several per row where a renderer draws more than one string.
         java.awt.Component c = r.getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
         c.setSize(1000, 40);
         c.paint(g);
      }
      return texts;
   }

   void show(java.awt.Component c) throws Exception
   {
      // Adding and showing run on the event thread, and invokeAndWait returns only after the frame
      // is visible.
      SwingUtilities.invokeAndWait(() -> {
         frame.getContentPane().add(c);
         frame.setBounds(0, 0, 900, 500);
         frame.setVisible(true);
      });
   }

   @Test
   void gameListShowsGamesAndProposalsWithTheirTooltips() throws Exception
   {
      EntryListBox box = new EntryListBox(store, true);
      show(box);
      JList list = find(box, JList.class).get(0);
      // The model fills asynchronously, so the test polls until it holds one row per entry of
      // server.listed; asserting earlier would see an empty or partial list.
      waitFor(() -> list.getModel().getSize() == server.listed.size());
      assertTrue(list.getModel().getElementAt(0) instanceof GameSession);
      assertTrue(list.getModel().getElementAt(7) instanceof NodeItem);
      List<String> tips = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
         for (int i = 0; i < list.getModel().getSize(); i++)
         {
            java.awt.Rectangle r = list.getCellBounds(i, i);
            // A PAIRS entry takes two lines and any other type one, so with a fontH of 16 a pairs
            // row must be 32 pixels tall and other rows 16.
            int lines = ((ListItem)list.getModel().getElementAt(i)).type == GameTypes.PAIRS ? 2 : 1;
            assertEquals(lines * javax.swing.UIManager.getInt("org.garbefen.fontH"), r.height, "each row as tall as its cell");
            // The event sits 2 pixels inside the cell's top left corner, so getToolTipText
            // resolves row i.
            tips.add(list.getToolTipText(new java.awt.event.MouseEvent(list, 0, 0, 0, r.x + 2, r.y + 2, 0, false)));
         }
      });
      assertTrue(tips.get(0).contains("a close one"), "the user's note");
      assertTrue(tips.get(1).contains(Strings.get(-903340481)), "locked");
      assertTrue(tips.get(2).contains(Strings.get(-903340529)), "private");
      // Row 7 has an HTML tip made of its note, the private text and the note again, separated by
      // br tags.
      assertEquals("<html>pair go, anyone?<br>" + Strings.get(-903340529) + "<br>pair go, anyone?</html>", tips.get(7));
      List<String> texts = drawn(list);
      assertTrue(texts.contains(Formatter.getInstance().formatResult(-13)), "the score of the game that is over");
      assertTrue(texts.contains(Strings.format(-903340512, "emil")), "a flagged creator");
   }

   @Test
   void aGameOfTheListIsJoinedWithADoubleClick() throws Exception
   {
      EntryListBox box = new EntryListBox(store, true);
      show(box);
      JList list = find(box, JList.class).get(0);
      waitFor(() -> list.getModel().getSize() == server.listed.size());
      SwingUtilities.invokeAndWait(() -> {
         java.awt.Rectangle r = list.getCellBounds(0, 0);
         // A click count of 2 on row 0 is taken as a double click; the dialog opens
         // asynchronously, hence the wait below.
         list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
      });
      waitFor(() -> showing(TabbedGameDialog.class) != null);
      assertEquals(server.listed.get(0).roles[4].name, find(showing(TabbedGameDialog.class).getContentPane(),
                   javax.swing.JTabbedPane.class).get(0).getTitleAt(0), "the tab names the opponent");
   }

   @Test
   void archiveShowsAUsersGamesWithPlayersResultAndDate() throws Exception
   {
      // The archive is built for "bert", and eight rows appear once that user's games are loaded.
      ArchivePanel archive = new ArchivePanel(store, "bert");
      show(archive);
      JList list = archive.getList();
      waitFor(() -> list.getModel().getSize() == 8);
      List<String> texts = drawn(list);
      StandInServer.Game game = server.games.get(6);
      assertEquals("bert", game.roles[2].name);
      // All four texts must be among the painted ones, including the date of game 6 in SHORT date
      // and MEDIUM time style, so the renderer's date format must match exactly.
      assertTrue(texts.containsAll(List.of("bert", "chen", Formatter.getInstance().formatResult(13),
         DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(game.time)))));
   }

   @Test
   void unfinishedMenuFollowsTheStoreAndOpensTheChosenGame() throws Exception
   {
      UnfinishedGamesButton button = new UnfinishedGamesButton(store, new GameKey(store, null, false));
      show(button);
      waitFor(button::isEnabled);
      List<Integer> heard = new ArrayList<>();
      // This listener hears only events for the id of the store's current state; its codes are
      // compared with lists of 36 below.
      store.addListener(store.getState().id, key -> heard.add(key.code));
      StandInServer.Listed mine = server.listed.get(0);
      SwingUtilities.invokeAndWait(button::doClick);
      // The first click opened the menu; a press and release on the button must close it rather
      // than open it again.
      pressAndRelease(button, 2, 2);
      assertTrue(menuItems().isEmpty(), "a press on the button closes its open menu");
      SwingUtilities.invokeAndWait(button::doClick);
      List<JMenuItem> items = menuItems();
      assertEquals(3, items.size(), "anna's unfinished games");
      assertEquals(Font.ITALIC, items.get(2).getFont().getStyle(), "every player of the latest one is present");
      SwingUtilities.invokeAndWait(items.get(2)::doClick);
      // Item 2 is the entry for server.listed.get(0): choosing it while not open yields one code
      // 36 event and an open request whose first element is that game's time.
      waitFor(() -> heard.equals(List.of(36)));
      assertEquals(mine.time, server.opened.get(0)[0], "the open request reaches the stand-in");
      waitFor(() -> showing(TabbedGameDialog.class) != null);
      JTabbedPane tabs = find(showing(TabbedGameDialog.class), JTabbedPane.class).get(0);
      // A second game is joined and its tab selected, so choosing the first game again must move
      // the selection back to tab 0.
      store.joinGame(server.newGame("anna", "bert").entryId, null);
      waitFor(() -> tabs.getTabCount() == 2);
      SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));

      List<Long> selected = new ArrayList<>();
      store.addListener(key -> {
         // Code 40 events carry the selected game's time as a Long in second.
         if (key.code == 40) selected.add((Long)key.second);
      });
      SwingUtilities.invokeAndWait(button::doClick);
      assertEquals(Font.BOLD, menuItems().get(2).getFont().getStyle(), "now active");
      // Once the game is open its item is bold and choosing it only selects it, so server.opened
      // keeps its single request.
      SwingUtilities.invokeAndWait(menuItems().get(2)::doClick);
      assertEquals(List.of(mine.time), selected, "an active game is selected in the store");
      assertEquals(0, tabs.getSelectedIndex(), "its tab is selected");
      assertEquals(1, server.opened.size());

      StandInServer.Listed review = server.listed.get(4), pairs = server.listed.get(1);
      // Setting flags to 2 and pushing each change gives one more code 36 event per game, which is
      // why the awaited list grows to three.
      review.flags = 2;
      pairs.flags = 2;
      server.change(review);
      server.change(pairs);
      waitFor(() -> heard.equals(List.of(36, 36, 36)));
      SwingUtilities.invokeAndWait(button::doClick);
      // Only mine is left in the menu, so the button stays enabled until mine gets flags 2 as well
      // and the button disables itself.
      assertEquals(1, menuItems().size(), "finished games are dropped");
      assertTrue(button.isEnabled());
      mine.flags = 2;
      server.change(mine);
      waitFor(() -> !button.isEnabled());
   }

   List<JMenuItem> menuItems() throws Exception
   {
      // Walks every window on the event thread and collects the items of each visible
      // TransactionFormatter; an empty result means no menu is open.
      List<JMenuItem> items = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
         for (Window w : Window.getWindows())
            for (TransactionFormatter menu : find(w, TransactionFormatter.class))
               if (menu.isVisible()) items.addAll(find(menu, JMenuItem.class));
      });
      return items;
   }

   @Test
   void whilePlayingOnlyActiveOrPersistentGamesCanBeChosen() throws Exception
   {
      JButton dependent = new JButton();
      show(dependent);
      TransactionFormatter menu = new TransactionFormatter(store);
      menu.addComponent(dependent);
      // A component added to the menu follows it and is disabled while the menu has no items.
      assertFalse(dependent.isEnabled(), "disabled while the menu is empty");
      StandInServer.Listed pairs = server.listed.get(1);
      pairs.flags = 1;
      // With flags 1 on the pairs entry, loadUnfinished refills the menu and enables the dependent
      // button asynchronously, hence the wait.
      store.loadUnfinished();
      waitFor(dependent::isEnabled);
      // populate is given a GameKey whose last argument is true, and with it the third, exclusive
      // game is the only disabled item.
      SwingUtilities.invokeAndWait(() -> menu.populate(dependent, new GameKey(store, null, true)));
      List<Boolean> enabled = new ArrayList<>();
      for (JMenuItem item : find(menu, JMenuItem.class)) enabled.add(item.isEnabled());
      assertEquals(List.of(true, true, false), enabled, "persistent, active, and an exclusive game in turn");
   }
}
