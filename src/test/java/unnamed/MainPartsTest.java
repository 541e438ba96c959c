package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class MainPartsTest extends StandInTest
{
   /**
    * This is the look and feel's OK text, so buttons are found by the same label the dialogs show.
    */
   static final String OK = UIManager.getString("OptionPane.okButtonText");
   BaseFrame2 owner;

   @BeforeEach
   void makeOwner() throws Exception
   {
      owner = new BaseFrame2("owner");
   }

   @AfterEach
   void clearWebHost()
   {
      System.clearProperty("webHost");
   }

   /**
    * Polls until a window of the given type is showing, then returns it.
    */
   static <T extends Window> T open(Class<T> type) throws Exception
   {
      waitFor(() -> showing(type) != null);
      return showing(type);
   }

   /**
    * Finds the first button whose text matches exactly; get() throws NoSuchElementException if
    * none does. The click runs on the event thread, and the call returns once it is done.
    */
   static void click(Container c, String text) throws Exception
   {
      JButton b = find(c, JButton.class).stream().filter(x -> text.equals(x.getText())).findFirst().get();
      SwingUtilities.invokeAndWait(b::doClick);
   }

   @Test
   void namePromptRefusesAnEmptyNameAndHandsOnAName() throws Exception
   {
      List<String> names = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> new NamePromptDialog(-903340742, owner, e -> names.add(e.getActionCommand()), null));
      NamePromptDialog d = open(NamePromptDialog.class);
      JTextField field = find(d.getContentPane(), JTextField.class).get(0);
      // With only spaces in the field, OK must leave the dialog open and call no listener.
      SwingUtilities.invokeAndWait(() -> field.setText("  "));
      click(d.getContentPane(), OK);
      assertTrue(d.isDisplayable() && names.isEmpty(), "an empty name is refused");
      // Enter in the field also submits, and the name reaches the listener trimmed.
      SwingUtilities.invokeAndWait(() -> {
         field.setText(" chen ");
         field.postActionEvent();
      });
      assertEquals(List.of("chen"), names);
      assertFalse(d.isDisplayable());
   }

   @Test
   void aGuestTakesAFreeNameAsAccountAndATakenOneIsRefused() throws Exception
   {
      // An empty name signs in as a guest.
      signIn("");
      PropertyValue guest = store.getState();
      JMenuItem item = new JMenuItem();
      item.setEnabled(false);
      SwingUtilities.invokeAndWait(() -> new AccountDialog(owner, store, item));
      AccountDialog d = open(AccountDialog.class);
      JTextField field = find(d.getContentPane(), JTextField.class).get(0);
      int bert = server.users.get("bert").id;
      SwingUtilities.invokeAndWait(() -> field.setText("bert"));
      // "bert" is taken, so the dialog stays open and the name "gina" then goes through.
      click(d.getContentPane(), OK);
      SwingUtilities.invokeAndWait(() -> field.setText("gina"));
      click(d.getContentPane(), OK);
      waitFor(() -> !d.isDisplayable());
      // The guest's own record in the store is renamed, not replaced.
      assertEquals("gina", guest.name);
      assertSame(guest, store.getState());
      assertEquals(bert, server.users.get("bert").id, "a taken name stays its user's");
      assertFalse(item.isEnabled(), "with an account made the item stays disabled");

      // A second dialog, closed with Cancel and no account made, enables the item it was given
      // again.
      SwingUtilities.invokeAndWait(() -> new AccountDialog(owner, store, item));
      click(open(AccountDialog.class).getContentPane(), UIManager.getString("OptionPane.cancelButtonText"));
      assertTrue(item.isEnabled(), "closed without an account, the item is enabled again");
   }

   @Test
   void profileShowsTheRecordAndSendsTheChanges() throws Exception
   {
      signIn("dora");
      SwingUtilities.invokeAndWait(() -> new ProfileDialog(store, owner));
      ProfileDialog d = open(ProfileDialog.class);
      assertEquals("dora", find(d.getContentPane(), JLabel.class).get(0).getText());
      SwingUtilities.invokeAndWait(() -> {
         find(d.getContentPane(), JTextField.class).get(0).setText("d@localhost");
         find(d.getContentPane(), JTextArea.class).get(0).setText("likes ko");
      });
      click(d.getContentPane(), OK);
      // The server takes the changes later, so the test waits for the description before it checks
      // the email.
      waitFor(() -> "likes ko".equals(server.users.get("dora").description));
      assertEquals("d@localhost", server.users.get("dora").email);
   }

   @Test
   void ratingsGraphShowsTheUsersRatings() throws Exception
   {
      signIn("emil");
      SwingUtilities.invokeAndWait(() -> new RatingsDialog(null, store, owner));
      ScoreGraph graph = find(open(RatingsDialog.class).getContentPane(), ScoreGraph.class).get(0);
      assertEquals("emil", graph.title);
      // The graph's data comes in later. The check passes once any painted pixel has green above
      // 200 and red below 100.
      waitFor(() -> {
         BufferedImage img = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
         graph.paint(img.getGraphics());
         for (int x = 0; x < img.getWidth(); x++)
            for (int y = 0; y < img.getHeight(); y++)
            {
               Color c = new Color(img.getRGB(x, y));
               if (c.getGreen() > 200 && c.getRed() < 100) return true;
            }
         return false;
      });
   }

   @Test
   void settingsSetTheRecordsLanguage() throws Exception
   {
      signIn("emil");
      SwingUtilities.invokeAndWait(() -> new SettingsDialog(store, owner));
      SettingsDialog d = open(SettingsDialog.class);
      JComboBox box = find(d.getContentPane(), JComboBox.class).get(0);
      // The record starts in English; choosing French and pressing OK sends "fr" to the server.
      assertEquals(new Locale("en"), box.getSelectedItem());
      SwingUtilities.invokeAndWait(() -> box.setSelectedItem(new Locale("fr")));
      click(d.getContentPane(), OK);
      waitFor(() -> "fr".equals(server.users.get("emil").locale));
   }

   /**
    * Adds a game with the given type, result and flags, and fills the type's role slots from the
    * names in order. entryId is 100000 plus the list size, so each call gets a new id and time.
    * Example: if roles(type) starts at 2, slot 2 takes roles[0] and slot 3 takes roles[1]. The
    * names must cover every slot.
    */
   StandInServer.Game game(int type, int result, int flags, String... roles)
   {
      StandInServer.Game g = new StandInServer.Game();
      g.entryId = 100000 + server.games.size();
      g.type = (byte)type;
      g.time = 1000L * g.entryId;
      g.result = (short)result;
      g.flags = flags;
      for (int r : StandInServer.roles(type)) g.roles[r] = server.user(roles[r - StandInServer.roles(type)[0]]);
      server.games.add(g);
      return g;
   }

   @Test
   void statsCountTheGamesPlayedWonAndLostLeavingOutReviews() throws Exception
   {
      // Cleared so that the six games below are the only ones counted.
      server.games.clear();
      game(0, 5, 2, "dora", "x", "anna");     // lost: the second side won
      game(0, 5, 2, "anna", "x", "dora");     // won
      game(6, -3, 2, "anna", "dora", "bert", "chen");  // won, as the first side's partner
      game(0, 0, 1, "dora", "x", "anna");     // played, not over
      game(2, 5, 2, "emil", "anna", "x", "dora");   // a review
      game(0, 5, 2, "anna", "x", "bert");     // not hers
      signIn("dora");
      SwingUtilities.invokeAndWait(() -> new StatsDialog(store, owner));
      JLabel counts = find(open(StatsDialog.class).getContentPane(), JLabel.class).get(0);
      // All six entries reach the store, but the label reads 4 played, 2 won and 1 lost. The
      // review and the game without dora are left out, and the unfinished game counts only as
      // played.
      waitFor(() -> store.getEntryMap().size() == 6);
      assertEquals(Strings.format(-903340696, 4, 2, 1), counts.getText());
   }

   @Test
   void reportGoesToTheServerUnderTheUsersName() throws Exception
   {
      signIn("bert");
      SwingUtilities.invokeAndWait(() -> new ReportDialog(store, owner));
      ReportDialog d = open(ReportDialog.class);
      SwingUtilities.invokeAndWait(() -> find(d.getContentPane(), JTextArea.class).get(0).setText("x is rude"));
      click(d.getContentPane(), OK);
      // The server files the report with the sender's name in front.
      waitFor(() -> server.reports.contains("bert: x is rude"));
   }

   @Test
   void reviewOfAGameWithPlayersJoinsTheHistory() throws Exception
   {
      signIn("chen");
      int games = server.games.size();
      // Slots 2 and 4 hold the two players, and only games with both filled are expected in the
      // list.
      long withPlayers = server.games.stream().filter(g -> g.roles[2] != null && g.roles[4] != null).count();
      SwingUtilities.invokeAndWait(() -> new ReviewDialog(store, owner));
      ReviewDialog d = open(ReviewDialog.class);
      JComboBox box = find(d.getContentPane(), JComboBox.class).get(0);
      waitFor(() -> store.getEntryMap().size() == games);
      assertEquals(withPlayers, box.getItemCount(), "only games with both players are offered");
      HistoryEntry chosen = (HistoryEntry)box.getSelectedItem();
      click(d.getContentPane(), OK);
      // OK adds one entry to the store, and the last map entry is taken as the new review.
      waitFor(() -> store.getEntryMap().size() == games + 1);
      Document review = ((HistoryEntry)store.getEntryMap().lastEntry().getValue()).item;
      assertSame(GameTypes.OWNER_AND_PLAYERS, review.getType());
      assertSame(store.getState(), review.get(Column.OWNER));
      assertSame(chosen.item.get(Column.PLAYER_A), review.get(Column.PLAYER_A));
      assertSame(chosen.item.get(Column.PLAYER_B), review.get(Column.PLAYER_B));
   }

   /**
    * Paints the component into an RGB image and tests whether its centre pixel is white.
    */
   static boolean showsWhite(JComponent c)
   {
      BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
      c.paint(img.getGraphics());
      return img.getRGB(c.getWidth() / 2, c.getHeight() / 2) == Color.WHITE.getRGB();
   }

   @Test
   void adWindowAndBannersShowTheAdsTheHostServes() throws Exception
   {
      signIn("anna");
      System.setProperty("webHost", server.getWebHost());
      List<String> left = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> new AdWindow(owner).setAdListener(e -> left.add("left")));
      AdWindow w = open(AdWindow.class);
      // The window's banner turns white once the ad from webHost has loaded.
      waitFor(() -> showsWhite(AdWindow.getBanner(w)));

      JPanel place = new JPanel(new BorderLayout());
      // The banner adds itself to place under the "West" constraint, and it stays blank until its
      // ad loads.
      AdBanner banner = new AdBanner(store, (byte)1, 120, 240, place, "West");
      assertSame(place, banner.getParent());
      banner.setSize(banner.getPreferredSize());
      assertFalse(showsWhite(banner));
      waitFor(() -> showsWhite(banner));

      // Closing through this button disposes the window and notifies the listener once.
      click(w.getContentPane(), Strings.get(1436228514));
      assertFalse(w.isDisplayable());
      assertEquals(List.of("left"), left);
   }
}
