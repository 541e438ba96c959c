/*
 * Exercises HistoryWindow listing and loading, the access rule for restricted entries, and the
 * profile-picture upload against a StandInServer. game() adds server games with anna and bert in
 * roles 2 and 4. The tests load a time range into the store and wait on its entry map. Dialogs are
 * owned by a BaseFrame2 created for each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

class StoreWindowsTest extends StandInTest
{
   BaseFrame2 owner;

   @BeforeEach
   void makeOwner() throws Exception
   {
      owner = new BaseFrame2("owner");
   }

   static long time(int year, int month, int day)
   {
      Calendar c = Calendar.getInstance();
      // clear() zeroes every field, so the result is local midnight of that day. Months are
      // zero-based as in Calendar.
      c.clear();
      c.set(year, month, day);
      return c.getTimeInMillis();
   }

   StandInServer.Game game(long time, boolean restricted)
   {
      StandInServer.Game g = new StandInServer.Game();
      // entryId grows with the list size, so each game added gets a distinct id.
      g.entryId = 100000 + server.games.size();
      g.type = 0;
      g.time = time;
      g.restricted = restricted;
      g.roles[2] = server.users.get("anna");
      g.roles[4] = server.users.get("bert");
      server.games.add(g);
      return g;
   }

   @Test
   void historyWindowListsLoadsRefusesAndCloses() throws Exception
   {
      signIn("bert");
      new GameFileActions(store);
      long dec1 = time(2025, Calendar.DECEMBER, 1), jan1 = time(2026, Calendar.JANUARY, 1);
      // Three games on the same day are added out of time order, plus one on jan1.
      StandInServer.Game late = game(dec1 + 7200_000, false), early = game(dec1, false), closed = game(dec1 + 3600_000, true);
      game(jan1, false);
      // Only early falls in this range, so the map holds one entry. The window's three rows then
      // show that it fetches the rest of that month itself.
      store.loadRange(dec1, dec1 + 1);
      waitFor(() -> store.getEntryMap().size() == 1);

      HistoryWindow[] window = new HistoryWindow[1];
      SwingUtilities.invokeAndWait(() -> window[0] = new HistoryWindow(store, owner));
      JList list = find(window[0].getContentPane(), JList.class).get(0);
      waitFor(() -> list.getModel().getSize() == 3);
      List<Long> times = new ArrayList<>();
      for (int i = 0; i < 3; i++) times.add(((HistoryEntry)list.getModel().getElementAt(i)).time);
      assertEquals(List.of(early.time, closed.time, late.time), times, "the month's entries, by time, without the next month's");

      // Selecting the open entry loads its record and shows a GameView.
      SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
      HistoryEntry first = (HistoryEntry)list.getModel().getElementAt(0);
      waitFor(() -> first.getRecord() != null);
      assertEquals(early.record, first.getRecord());
      waitFor(() -> showing(GameView.class) != null);

      SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
      waitFor(() -> showing(InfoDialog.class) != null);
      assertNull(((HistoryEntry)list.getModel().getElementAt(1)).getRecord(), "a restricted entry is not loaded");
      java.awt.Rectangle row = list.getCellBounds(1, 1);
      SwingUtilities.invokeAndWait(() -> showing(InfoDialog.class).dispose());
      // Row 1 is already selected, so a new selection would fire nothing. The press and release on
      // the row must bring the dialog back.
      pressAndRelease(list, row.x + 2, row.y + 2);
      waitFor(() -> showing(InfoDialog.class) != null);

      JButton close = find(window[0].getContentPane(), JButton.class).stream()
         .filter(b -> Strings.get(1436228514).equals(b.getText())).findFirst().get();
      SwingUtilities.invokeAndWait(close::doClick);
      assertFalse(window[0].isDisplayable());
      // This game is added after the close. The store's map grows to 4, but the closed window's
      // list stays at 3.
      game(dec1 + 60_000, false);
      store.loadRange(dec1, jan1);
      waitFor(() -> store.getEntryMap().size() == 4);
      assertEquals(3, list.getModel().getSize(), "a closed window no longer follows the store");
   }

   @Test
   void restrictedEntriesNeedLevelOrASubscriptionSpan() throws Exception
   {
      StandInServer.User carl = server.user("carl");
      carl.flags |= 16;
      // The access span is given as a pair of start and end times.
      carl.access.add(new long[] {time(2025, 0, 1), time(2025, 6, 1)});
      signIn("carl");
      // in lies inside carl's span, out lies after it, and open is not restricted.
      HistoryEntry in = entry(time(2025, 3, 1), true), out = entry(time(2025, 8, 1), true), open = entry(time(2025, 9, 1), false);
      assertTrue(HistoryWindow.canAccess(in, store));
      assertFalse(HistoryWindow.canAccess(out, store));
      assertTrue(HistoryWindow.canAccess(open, store));
      assertFalse(HistoryWindow.canAccess(null, store));
      // Each signIn replaces store. The entries loaded for carl are then checked against the new
      // user's state.
      signIn("bert");
      assertFalse(HistoryWindow.canAccess(in, store), "no subscription");
      signIn("anna");
      assertTrue(HistoryWindow.canAccess(out, store), "level 4");
   }

   HistoryEntry entry(long time, boolean restricted) throws Exception
   {
      game(time, restricted);
      store.loadRange(time, time + 1);
      waitFor(() -> store.getEntryMap().containsKey(time));
      return (HistoryEntry)store.getEntryMap().get(time);
   }

   @Test
   void profilePictureIsSavedDirectlyOrScaledAndConfirmed(@TempDir File dir) throws Exception
   {
      signIn("anna");
      CommandMenuItem item = new CommandMenuItem(owner, store);
      item.setSize(100, 20);
      // Each isEnabled check comes after painting the item into a throwaway image.
      item.paint(new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
      assertTrue(item.isEnabled(), "enabled while the store is idle");

      File fit = new File(dir, "fit.jpg");
      // A JPEG of exactly 141 by 200 is saved byte for byte without a confirmation.
      ImageIO.write(new BufferedImage(141, 200, BufferedImage.TYPE_INT_RGB), "jpeg", fit);
      SwingUtilities.invokeAndWait(item::doClick);
      ImageChooserDialog chooser = showing(ImageChooserDialog.class);
      assertNotNull(chooser);
      SwingUtilities.invokeAndWait(() -> chooser.loadImage(fit));
      // Right after loadImage the store is busy with the upload.
      assertTrue(store.getState().isBusy());
      item.paint(new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
      assertFalse(item.isEnabled(), "disabled while the store is busy");
      waitFor(() -> !store.getState().isBusy());
      assertArrayEquals(Files.readAllBytes(fit.toPath()), server.users.get("anna").picture);
      assertNotNull(showing(InfoDialog.class));

      File big = new File(dir, "big.png");
      BufferedImage noise = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 800; y++) for (int x = 0; x < 600; x++) noise.setRGB(x, y, x * y * 2654435761L > 0 ? (x * 31 + y * 17) * 99991 : x);
      ImageIO.write(noise, "png", big);
      // At 600 by 800 the picture does not match 141 by 200, so a confirmation dialog opens
      // instead of an upload.
      SwingUtilities.invokeAndWait(() -> new ImageChooserDialog(owner, store).loadImage(big));
      ImageConfirmDialog confirm = showing(ImageConfirmDialog.class);
      assertNotNull(confirm, "a picture of another size is shown scaled for confirmation");
      // The first button confirms. The upload is then scaled to 141 by 200 and is at most 7168
      // bytes.
      SwingUtilities.invokeAndWait(() -> find(confirm.getContentPane(), JButton.class).get(0).doClick());
      waitFor(() -> !store.getState().isBusy());
      byte[] saved = server.users.get("anna").picture;
      assertTrue(saved.length <= 7168);
      BufferedImage back = ImageIO.read(new java.io.ByteArrayInputStream(saved));
      assertEquals(141, back.getWidth());
      assertEquals(200, back.getHeight());

      File junk = new File(dir, "junk.jpg");
      // Five bytes that form no image make the chooser show an ErrorDialog.
      Files.write(junk.toPath(), new byte[] {1, 2, 3, 4, 5});
      SwingUtilities.invokeAndWait(() -> new ImageChooserDialog(owner, store).loadImage(junk));
      assertNotNull(showing(ErrorDialog.class), "a file that is no image shows the error");
      // The array stored earlier is still the same object, so nothing new reached the server.
      assertSame(saved, server.users.get("anna").picture);
   }
}
