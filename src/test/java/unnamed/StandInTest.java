/*
 * Each test gets a fresh StandInServer on a free port. After the test, every window is disposed on
 * the event thread and then the server is closed. signIn builds an AnnotationStore on a new
 * context before starting it, then waits until the store has a state. waitFor checks its condition
 * on the event thread every 25 ms, up to 200 times. find walks containers depth-first, which fixes
 * the indices tests use.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import stubs.StandInServer;

/** Base of the tests against the server stand-in: its start and stop, signing in, and waiting on the event thread. */
abstract class StandInTest
{
   StandInServer server;
   AnnotationStore store;

   @BeforeEach
   void startServer() throws Exception
   {
      // Port 0 lets the server take any free port, which connect() reads back through getPort().
      server = new StandInServer(0).start();
   }

   @AfterEach
   void stopServer() throws Exception
   {
      // Windows are disposed before the server closes, so none of them outlives the test.
      SwingUtilities.invokeAndWait(() -> {
         for (Window w : Window.getWindows()) w.dispose();
      });
      server.close();
   }

   /** A context connected to the stand-in, not yet started. */
   ServerContext connect() throws Exception
   {
      ServerConnection c = new ServerConnection("localhost", server.getPort());
      // connect returns null on success and a message otherwise.
      assertNull(c.connect());
      return new ServerContext(c);
   }

   ServerContext signIn(String name) throws Exception
   {
      ServerContext ctx = connect();
      // The store is created before start so that it sees the login reply. Each call replaces the
      // store field.
      store = new AnnotationStore(ctx);
      ctx.start();
      ctx.login(name, "");
      waitFor(() -> store.getState() != null);
      return ctx;
   }

   static void waitFor(Callable<Boolean> condition) throws Exception
   {
      for (int i = 0; i < 200; i++)
      {
         Boolean[] ok = new Boolean[1];
         // An exception from the condition is rethrown inside the task, so invokeAndWait reports
         // it wrapped in an InvocationTargetException.
         SwingUtilities.invokeAndWait(() -> {
            try
            {
               ok[0] = condition.call();
            }
            catch (Exception e)
            {
               throw new RuntimeException(e);
            }
         });
         if (ok[0]) return;
         Thread.sleep(25);
      }
      fail("timed out");
   }

   /** A left press and release at x, y of the component, on the event thread */
   static void pressAndRelease(Component c, int x, int y) throws Exception
   {
      SwingUtilities.invokeAndWait(() -> {
         for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
      });
   }

   static <T> List<T> find(Container c, Class<T> type)
   {
      List<T> found = new ArrayList<>();
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child)) found.add(type.cast(child));
         // A matching child is added before its own descendants, in getComponents order.
         if (child instanceof Container) found.addAll(find((Container)child, type));
      }
      return found;
   }

   static <T extends Window> T showing(Class<T> type)
   {
      // Returns the first showing window of the type, or null if none is showing.
      for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      return null;
   }
}
