package unnamed;

import javax.swing.SwingUtilities;

/**
 * The program's start: reads the settings, creates the store, connects to the server, signs in
 * (as the user named by the first argument, else as a guest) and shows the main window, with
 * the ad window for users who do not subscribe. A second launch, where the launcher's
 * single-instance service is there, brings the main window forward.
 */
public class Main
{
   public static void main(final String[] args)
   {
      // The start runs on the event thread, since it builds Swing windows.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // Missing arguments become empty strings, and an empty name signs in as a guest.
            start(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "");
         }
      });
   }

   /**
    * @param name the user's name, or an empty one for a guest
    * @param password the password
    * @return the store
    */
   public static AnnotationStore start(String name, String password)
   {
      BaseFrame2.installLook();
      ServerConnection connection = new ServerConnection();
      String error = connection.connect();
      // When the connection fails, the error is shown and no store is made.
      if (error != null)
      {
         new ErrorDialog(error);
         return null;
      }
      ServerContext context = new ServerContext(connection);
      final AnnotationStore store = new AnnotationStore(context);
      new GameFileActions(store);
      // The listener is added before start and login, so the first sign-in is heard and shows the
      // main window.
      context.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            // signed in again, as a guest who took an account or under a new name: the menus
            // follow the user's record
            if (key.code != -1) return;
            if (store.mainFrame == null) showMainFrame(store);
            else store.mainFrame.refreshMenus();
         }
      });
      context.start();
      context.login(name, password);
      return store;
   }

   private static void showMainFrame(AnnotationStore store)
   {
      final MainFrame frame = new MainFrame(store);
      store.mainFrame = frame;
      frame.enableMenus();
      frame.placeRelativeTo(null);
      frame.setVisible(true);
      if (!store.getState().isSubscriber()) new AdWindow(frame);
      // the recent games of the main window's menu: the last 35 days of the history
      long now = System.currentTimeMillis();
      // 35 days is 35 × 86,400,000 ms = 3,024,000,000 ms, past the int range; the end is one past
      // now, so now is included.
      store.loadRange(now - 3024000000L, now + 1);
      try
      {
         // Throwable, not only Exception, so that an error from the handler still leaves the main
         // window shown.
         new SingleInstanceHandler().registerListener(new Callback()
         {
            public void handle(ListenerKey key)
            {
               frame.toFront();
            }
         });
      }
      catch (Throwable e)
      {
         // started without a launcher: there is no second launch to hear of
      }
   }
}
