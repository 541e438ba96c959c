package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainWindowTest extends StandInTest
{
   @BeforeEach
   void setHosts()
   {
      System.setProperty("defaultPort", Integer.toString(server.getPort()));
      System.setProperty("webHost", server.getWebHost());
   }

   @AfterEach
   void clearHosts()
   {
      System.clearProperty("defaultPort");
      System.clearProperty("webHost");
   }

   /** Start the program as the given user, as Main does, and wait for its main window. */
   MainFrame start(String name) throws Exception
   {
      // Main.start runs on the event thread, and the store it returns replaces the test's store.
      // The call then waits until that store's main frame is showing.
      SwingUtilities.invokeAndWait(() -> store = Main.start(name, ""));
      waitFor(() -> store.mainFrame != null && store.mainFrame.isShowing());
      return store.mainFrame;
   }

   /** The main window's menu items with the text of an id, in menu order. */
   static List<JMenuItem> items(MainFrame frame, int id)
   {
      List<JMenuItem> found = new ArrayList<>();
      // Items match only on their exact text.
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) collect(frame.getJMenuBar().getMenu(i), Strings.get(id), found);
      return found;
   }

   private static void collect(JMenu menu, String text, List<JMenuItem> found)
   {
      for (int i = 0; i < menu.getItemCount(); i++)
      {
         JMenuItem item = menu.getItem(i);
         // Null entries are skipped. Submenus are searched as they come, so nested items appear in
         // menu order.
         if (item == null) continue;
         if (text.equals(item.getText())) found.add(item);
         if (item instanceof JMenu) collect((JMenu)item, text, found);
      }
   }

   static void choose(MainFrame frame, int id) throws Exception
   {
      // Clicks the first match, on the event thread.
      JMenuItem item = items(frame, id).get(0);
      SwingUtilities.invokeAndWait(item::doClick);
   }

   @Test
   void startsAsAGuestOrAUserWithItsMenusBannersAndAds() throws Exception
   {
      MainFrame frame = start("");
      assertTrue(store.getState().isGuest());
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) assertTrue(frame.getJMenuBar().getMenu(i).isEnabled());
      List<AdBanner> banners = find(frame.getContentPane(), AdBanner.class);
      // There is only the top banner, and its height of 62 is 60 plus 2.
      assertEquals(1, banners.size(), "one banner takes the place at the top");
      assertEquals(60 + 2, banners.get(0).getHeight(), "the top banner, not the upright one");
      assertTrue(items(frame, -903340632).get(0).isEnabled(), "a guest may make an account");
      assertFalse(items(frame, -903340748).get(0).isEnabled());
      // A guest start also opens the ad window.
      waitFor(() -> showing(AdWindow.class) != null);

      // A second start in the same test, now as a user, replaces the store.
      frame = start("anna");
      assertFalse(store.getState().isGuest());
      assertFalse(items(frame, -903340632).get(0).isEnabled());
      assertTrue(items(frame, -903340696).get(0).isEnabled(), "a user has the game menu's items");
   }

   @Test
   void aGuestWhoTakesAnAccountHasItsItemsAtOnce() throws Exception
   {
      MainFrame frame = start("");
      assertFalse(items(frame, -903340696).get(0).isEnabled());
      prompt(frame, -903340632, "flora");
      // Once "flora" is taken as an account name, both items become enabled without a restart.
      waitFor(() -> items(frame, -903340696).get(0).isEnabled() && items(frame, -903340748).get(0).isEnabled());
   }

   @Test
   void menuItemsOpenTheirWindows() throws Exception
   {
      MainFrame frame = start("anna");
      // ids and windows run in parallel: item ids[i] must open a window of type windows[i], so the
      // two arrays must keep the same length and order.
      int[] ids = {-903340691, -903340606, -903340528, -903340616, -903340769, -903340733, -903340696,
                   -903340598, -903340516, -1538213164, -1538213163, -1538213162, -903340471, -903340748,
                   -903340538, -903340466, 1436228516, -903340602};
      Class<?>[] windows = {ReportDialog.class, OpenDialog.class, ProfileDialog.class, ReviewDialog.class,
                            SettingsDialog.class, RatingsDialog.class, StatsDialog.class, ArchiveDialog.class,
                            OptionsDialog.class, ToolWindow.class, ToolWindow.class, ToolWindow.class,
                            HistoryWindow.class, RatingsDialog.class, InfoDialog.class, InfoDialog.class,
                            InfoDialog.class, GameView.class};
      for (int i = 0; i < ids.length; i++)
      {
         Class<? extends Window> type = windows[i].asSubclass(Window.class);
         choose(frame, ids[i]);
         waitFor(() -> showing(type) != null);
         // Each window is disposed before the next item, so showing finds the one just opened.
         SwingUtilities.invokeAndWait(() -> showing(type).dispose());
      }
      // Of the two items with this text, the second is the one that opens a ButtonDialog.
      JMenuItem about = items(frame, -903340822).get(1);
      SwingUtilities.invokeAndWait(about::doClick);
      waitFor(() -> showing(ButtonDialog.class) != null);

      // The item is sized and painted before it is clicked.
      JMenuItem picture = items(frame, -903340662).get(0);
      picture.setSize(100, 20);
      picture.paint(new java.awt.image.BufferedImage(100, 20, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
      SwingUtilities.invokeAndWait(picture::doClick);
      waitFor(() -> showing(ImageChooserDialog.class) != null);
      assertTrue(showing(ImageChooserDialog.class).getWidth() > 100, "the chooser is packed");
   }

   @Test
   void textSizeItemsScaleTheMainWindowsText() throws Exception
   {
      MainFrame frame = start("anna");
      JMenuItem exit = items(frame, -903340700).get(0);
      float size = exit.getFont().getSize2D(), tabs = frame.getTabbedPane().getFont().getSize2D();
      // Each size item scales the current size. With an exit item at 12, the first gives 13.2 and
      // the second 13.2 × 0.95 = 12.54, and the tab pane follows.
      choose(frame, -903340576);
      assertEquals(size * 1.1f, exit.getFont().getSize2D(), 0.01);
      assertEquals(tabs * 1.1f, frame.getTabbedPane().getFont().getSize2D(), 0.01);
      choose(frame, -903340485);
      assertEquals(size * 1.1f * 0.95f, exit.getFont().getSize2D(), 0.01);
   }

   @Test
   void recentGamesAreListedAndOpen() throws Exception
   {
      MainFrame frame = start("anna");
      JMenu recent = (JMenu)items(frame, -903340460).get(0);
      // The recent menu fills later, so the test waits for its one item before opening it.
      waitFor(() -> recent.getItemCount() == 1);
      SwingUtilities.invokeAndWait(recent.getItem(0)::doClick);
      waitFor(() -> showing(GameView.class) != null);
   }

   /** Answer the name prompt that an item opens. */
   static void prompt(MainFrame frame, int id, String name) throws Exception
   {
      // Enter in the prompt's field submits the name.
      choose(frame, id);
      waitFor(() -> showing(NamePromptDialog.class) != null);
      JTextField field = find(showing(NamePromptDialog.class).getContentPane(), JTextField.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         field.setText(name);
         field.postActionEvent();
      });
   }

   @Test
   void namePromptsChatRenameAliasAndBookmark() throws Exception
   {
      MainFrame frame = start("anna");
      // Naming bert here opens a chat panel in the main window.
      prompt(frame, -903340554, "bert");
      waitFor(() -> !find(frame.getContentPane(), ChatPanel.class).isEmpty());
      ChatPanel chat = find(frame.getContentPane(), ChatPanel.class).get(0);
      javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane)frame.getTabbedPane();
      JTextField line = find(chat, JTextField.class).get(0);
      SwingUtilities.invokeAndWait(() -> {
         // Tab 0 is selected before sending, and the chat tab then shows the selected-text
         // background.
         tabs.setSelectedIndex(0);
         line.setText("hello");
         line.postActionEvent();
      });
      waitFor(() -> find(frame.getContentPane(), javax.swing.JTextArea.class).stream()
                    .anyMatch(t -> t.getText().contains("anna: hello")));
      assertEquals(javax.swing.UIManager.getColor("org.garbefen.selTextBg"), tabs.getBackgroundAt(tabs.indexOfComponent(chat)), "marked");
      SwingUtilities.invokeAndWait(chat::close);
      assertTrue(find(frame.getContentPane(), ChatPanel.class).isEmpty(), "the chat's X closes it");

      prompt(frame, -903340681, "annie");
      // The alias makes "annie" name the same server user as "anna".
      waitFor(() -> server.users.get("annie") == server.users.get("anna"));
      prompt(frame, -903340763, "chen");
      PropertyValue chen = new PropertyValue(0), dora = new PropertyValue(0);
      chen.name = "chen";
      dora.name = "dora";
      // The filter item toggles: before it every user is accepted, after it only the bookmarked
      // chen.
      assertTrue(frame.accepts(dora), "without the filter every user is accepted");
      choose(frame, -903340479);
      assertTrue(frame.accepts(chen) && !frame.accepts(dora), "the filter accepts the bookmarks");
      prompt(frame, -903340651, "anne");
      // Renaming moves the user to "anne", so "anna" is gone from the server.
      waitFor(() -> "anne".equals(store.getState().name));
      assertNull(server.users.get("anna"));
   }

   @Test
   void theFilterShowsTheGamesOfBookmarkedPlayersInTheGameList() throws Exception
   {
      MainFrame frame = start("anna");
      prompt(frame, -903340763, "dora");
      choose(frame, -1538213164);
      waitFor(() -> showing(ToolWindow.class) != null);
      javax.swing.JList list = find(showing(ToolWindow.class).getContentPane(), javax.swing.JList.class).get(0);
      // Counts the listed games with dora in any role. The check dora < all makes sure the filter
      // really narrows the list.
      long all = server.listed.size(), dora = server.listed.stream().filter(g -> java.util.Arrays.asList(g.roles).contains(server.users.get("dora"))).count();
      waitFor(() -> list.getModel().getSize() == all);
      choose(frame, -903340479);
      waitFor(() -> list.getModel().getSize() == dora && dora < all);
      // A second choice of the filter turns it off and brings back the full list.
      choose(frame, -903340479);
      waitFor(() -> list.getModel().getSize() == all);
   }

   @Test
   void boardTogglesOpenAndCloseTheirTabsAndAreKept() throws Exception
   {
      MainFrame frame = start("anna");
      // Two board panels with an index of 0 or more are open at start.
      waitFor(() -> find(frame.getContentPane(), BoardPanel.class).stream().filter(p -> p.getIndex() >= 0).count() == 2);
      JMenuItem third = items(frame, 1689845738).get(0);
      SwingUtilities.invokeAndWait(third::doClick);
      // The third toggle opens panel 2 and stores true under this key. Closing the panel stores
      // false and unticks the toggle.
      assertTrue(Preferences.getBoolean("Iy{jg!Rw2", false));
      waitFor(() -> find(frame.getContentPane(), BoardPanel.class).stream().anyMatch(p -> p.getIndex() == 2));
      BoardPanel panel = find(frame.getContentPane(), BoardPanel.class).stream().filter(p -> p.getIndex() == 2).findFirst().get();
      SwingUtilities.invokeAndWait(panel::close);
      assertFalse(Preferences.getBoolean("Iy{jg!Rw2", true), "a closed panel is kept closed");
      assertFalse(third.isSelected());

      JMenuItem first = items(frame, 1689845736).get(0), second = items(frame, 1689845737).get(0);
      // Clicking all three closes the first two and reopens the third, leaving one; one more click
      // on the third leaves none.
      for (JMenuItem toggle : new JMenuItem[] {first, second, third})
         SwingUtilities.invokeAndWait(toggle::doClick);
      waitFor(() -> find(frame.getContentPane(), BoardPanel.class).stream().filter(p -> p.getIndex() >= 0).count() == 1);
      SwingUtilities.invokeAndWait(third::doClick);
      waitFor(() -> find(frame.getContentPane(), BoardPanel.class).stream().noneMatch(p -> p.getIndex() >= 0));
      // Reopens the first two panels, back to the two seen at start.
      for (JMenuItem toggle : new JMenuItem[] {first, second})
         SwingUtilities.invokeAndWait(toggle::doClick);
   }

   @Test
   void theMainWindowComesBackWhereItWasLeft() throws Exception
   {
      MainFrame frame = start("anna");
      SwingUtilities.invokeAndWait(() -> frame.setBounds(60, 70, 900, 800));
      // After the exit item, the next start as anna must bring back the bounds set just before it.
      choose(frame, -903340700);
      waitFor(() -> !frame.isDisplayable());
      assertEquals(new java.awt.Rectangle(60, 70, 900, 800), start("anna").getBounds());
   }

   @Test
   void exitEndsTheSession() throws Exception
   {
      MainFrame frame = start("anna");
      choose(frame, -903340700);
      // Passes once no window is left displayable.
      waitFor(() -> {
         for (Window w : Window.getWindows()) if (w.isDisplayable()) return false;
         return true;
      });
   }
}
