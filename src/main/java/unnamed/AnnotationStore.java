package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The client's model, which the windows are handed: the signed-in state, its listeners, the
 * user's game history, and the requests that go to the server through the protocol context.
 * Listeners hear 111 when history entries arrive. A history entry that the server loads is
 * shown by the loader registered under the key null.
 */
public class AnnotationStore
{
   private final ServerContext context;
   private Callback listeners;
   /**
    * Keyed by the entry's time as a Long and sorted oldest first. An entry whose time is already
    * present is ignored.
    */
   private final TreeMap entries = new TreeMap();
   /**
    * Null until the server sends -1.
    */
   private EntryUtils[] accessRange;
   /**
    * The views that games are loaded into, by the key of what loads them.
    */
   public final HashMap loaders = new HashMap();
   /**
    * An entry fires 30 when its game body has arrived; the game then opens in the null-keyed view.
    */
   private final Callback entryListener = new Callback()
   {
      public void handle(ListenerKey key)
      {
         if (key.code == 30) openEntry((HistoryEntry)key.first);
      }
   };

   public AnnotationStore(ServerContext context)
   {
      this.context = context;
      context.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            serverEvent(key);
         }
      });
   }

   private void serverEvent(ListenerKey key)
   {
      switch (key.code)
      {
         case -1:
            // -1 carries the access spans in its second field.
            accessRange = (EntryUtils[])key.second;
            break;
         case -20:
            // Ends the busy state that save sets.
            getState().setBusy(false);
            break;
         case -50:
            HistoryEntry entry = (HistoryEntry)key.second;
            Long time = new Long(entry.time);
            // A repeated time adds no second listener, fires no second 111 and leaves the recent
            // menu unchanged.
            if (!entries.containsKey(time))
            {
               entries.put(time, entry);
               entry.addListener(entryListener);
               fireEvent(111, entry);
               // The recent menu is only refreshed once the main window exists.
               if (mainFrame != null) mainFrame.populateRecent(entries);
            }
            break;
         case -40: case -41: case -43: case -44: case -45:
            listEvent(key.code, (DataInputStream)key.second);
            break;
         case -71:
            showSession((GoSession)key.second);
            break;
         case -12:
            // said: who said it, to whom, and what
            try
            {
               DataInputStream in = (DataInputStream)key.second;
               // Three UTF strings, read in this order: speaker, recipient, text.
               fireEvent(12, new Object[] {in.readUTF(), in.readUTF(), in.readUTF()});
            }
            catch (IOException e)
            {
               // A short or broken message is logged and dropped, and no event 12 fires.
               System.err.println("Exception " + e + " in message -12");
            }
            break;
         default:
            // the server's other events, for the dialogs that wait on them
            fireEvent(key.code, key.second);
      }
   }

   private void openEntry(HistoryEntry entry)
   {
      try
      {
         // A record that fails to read shows an error naming the item's path, and nothing is
         // loaded.
         SgfFile file = new SgfFile(entry.getRecord());
         ((GameView)loaders.get(null)).load(entry.item, file.collection, entry.getRecord());
      }
      catch (IOException e)
      {
         new ErrorDialog(Strings.get(1096335340, new Object[] {entry.item.getPath(), e}));
      }
   }

   public void addListener(Callback listener)
   {
      listeners = ListenerSet.combine(listeners, listener);
   }

   public void removeListener(Callback listener)
   {
      listeners = ListenerSet.without(listeners, listener);
   }

   public void fireEvent(int code, Object data)
   {
      // Listeners receive the store as first and the data as second.
      if (listeners != null) listeners.handle(new Event(this, code, data));
   }

   /**
    * @return the signed-in user, whose flags are the session's state
    */
   public PropertyValue getState()
   {
      return context.currentUser();
   }

   /**
    * @return the spans of time whose restricted entries a subscriber may load
    */
   public EntryUtils[] getAccessRange()
   {
      return accessRange;
   }

   /**
    * @return the history entries by time
    */
   public TreeMap getEntryMap()
   {
      return entries;
   }

   /**
    * Ask the server for the history entries from start up to end; they arrive as event 111
    */
   public void loadRange(long start, long end)
   {
      // Request 47 carries two longs, start then end.
      OutboundMessage msg = new OutboundMessage((short)47, 0);
      msg.writeLong(start);
      msg.writeLong(end);
      context.send(msg);
   }

   /**
    * Ask the server for the game of a history entry; it arrives in the entry's body
    * @param time the entry's time
    */
   public void loadEntry(long time)
   {
      OutboundMessage msg = new OutboundMessage((short)48, 0);
      msg.writeLong(time);
      context.send(msg);
   }

   /**
    * Save the user's picture on the server; the state is busy until the server has it
    * @param image the encoded picture
    * @param length how many of its bytes to save
    */
   public void save(byte[] image, int length)
   {
      // Busy is set before sending and is cleared only when -20 arrives.
      getState().setBusy(true);
      OutboundMessage msg = new OutboundMessage((short)20, 0);
      // The count goes first, so only the first length bytes of image are sent.
      msg.writeInt(length);
      msg.write(image, 0, length);
      context.send(msg);
   }

   // The game lists: the server's games and proposals with the user's notes on them, a user's
   // archive, and the signed-in user's unfinished games, whose listeners are kept by user id.

   private final HashMap userListeners = new HashMap();
   /**
    * Replaced as a whole on every -40, so notes on games that have left the list go with them.
    */
   private HashMap notes = new HashMap();

   /**
    * Listen to the events about a user's unfinished games: 35 the list (first: an ItemList of
    * Documents), 36 one changed and 37 one removed (second: its Document)
    * @param id the user's id
    * @param listener the listener
    */
   public void addListener(int id, Callback listener)
   {
      // Listeners are kept per user id, but only those of the signed-in user's id are ever told;
      // see fireUserEvent.
      Integer key = new Integer(id);
      userListeners.put(key, ListenerSet.combine((Callback)userListeners.get(key), listener));
   }

   /**
    * @param item a game or proposal of the server's list
    * @return the user's note on it, or null
    */
   public GameKey lookup(ListItem item)
   {
      return (GameKey)notes.get(item);
   }

   /**
    * Ask the server for its list of games and proposals; it arrives as event 38 (second: an
    * ItemList)
    */
   public void loadGames()
   {
      context.send(new OutboundMessage((short)40, 0));
   }

   /**
    * Ask the server for a user's archive of games; it arrives as event 39 (first: the name,
    * second: an ItemList of Documents)
    * @param name the user's name
    */
   public void loadArchive(String name)
   {
      OutboundMessage msg = new OutboundMessage((short)41, 0);
      msg.writeUTF(name);
      context.send(msg);
   }

   /**
    * Ask the server for the signed-in user's unfinished games; they arrive as event 35
    */
   public void loadUnfinished()
   {
      context.send(new OutboundMessage((short)43, 0));
   }

   /**
    * Ask the server to open one of the user's games in its window
    * @param time the game's time
    * @param flagged whether the game is flagged
    */
   public void open(long time, boolean flagged)
   {
      OutboundMessage msg = new OutboundMessage((short)42, 0);
      msg.writeLong(time);
      msg.writeBoolean(flagged);
      context.send(msg);
   }

   /**
    * Bring forward a game that is open already: event 40 (second: the game's time)
    */
   public void select(long time)
   {
      fireEvent(40, new Long(time));
      // games stays null until a game window has been made, and then only the event fires.
      if (games != null) games.selectGame(time);
   }

   private void listEvent(int opcode, DataInputStream in)
   {
      try
      {
         ItemList list = new ItemList();
         switch (opcode)
         {
            case -40:
               // the games and proposals, each followed by the user's note, empty for none
               notes = new HashMap();
               // The count is a short; zero or a negative count yields an empty list.
               for (int n = in.readShort(); n > 0; n--)
               {
                  ListItem item = ListItem.read(in, context);
                  String note = in.readUTF();
                  // An empty note means none and is not kept, so lookup returns null for it.
                  if (note.length() > 0) notes.put(item, new GameKey(this, note, false));
                  list.add(item);
               }
               fireEvent(38, list);
               break;
            case -41:
               String name = in.readUTF();
               for (int n = in.readShort(); n > 0; n--) list.add(SgfNode.read(in));
               // Event 39's first is the archive owner's name rather than the store, so each
               // archive panel can match its own user.
               if (listeners != null) listeners.handle(new Event(name, 39, list));
               break;
            case -43:
               for (int n = in.readShort(); n > 0; n--) list.add(SgfNode.read(in));
               fireUserEvent(new Event(list, 35, null));
               break;
            default:
               // Only -44 and -45 reach here: -44 becomes 36 (changed) and -45 becomes 37
               // (removed).
               fireUserEvent(new Event(this, opcode == -44 ? 36 : 37, SgfNode.read(in)));
         }
      }
      catch (IOException e)
      {
         // When reading fails part way, the partial list is dropped and no event fires.
         System.err.println("Exception " + e + " in message " + opcode);
      }
   }

   private void fireUserEvent(Event event)
   {
      // Follows the user signed in now, so after a rename under a new id, listeners added for the
      // old id hear nothing.
      Callback listener = (Callback)userListeners.get(new Integer(getState().id));
      if (listener != null) listener.handle(event);
   }

   // The requests of the main window's dialogs

   /**
    * Ask for a user's record and hand it to the callback, as the data of event -16, once it arrives
    * @param name the user's name
    * @param callback told of the record
    */
   public void requestRecord(final String name, final Callback callback)
   {
      addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            // Matching the name keeps concurrent requests for different users apart. The listener
            // removes itself on its first match, so the callback is told once.
            if (key.code == -16 && ((RemoteRecord)key.second).user.name.equals(name))
            {
               removeListener(this);
               callback.handle(key);
            }
         }
      });
      // The listener is added before the request, so a quick answer is not missed.
      context.requestRecord(name);
   }

   /**
    * Make the signed-in guest a user of the given name. The server signs the user in again under
    * the name (-1) and answers -3, or answers -4 if the name is not free.
    * @param name the name
    */
   public void createAccount(String name)
   {
      OutboundMessage msg = new OutboundMessage((short)2, 0);
      msg.writeUTF(name);
      context.send(msg);
   }

   /**
    * Send a report to the server's admins
    * @param text the report
    */
   public void report(String text)
   {
      OutboundMessage msg = new OutboundMessage((short)4, 0);
      msg.writeUTF(text);
      context.send(msg);
   }

   /**
    * Set the language of the signed-in user's record; the record hears its fields again
    * @param record the record
    * @param locale the language
    */
   public void setLocale(RemoteRecord record, Locale locale)
   {
      OutboundMessage msg = record.createMessage((short)5);
      msg.writeUTF(locale.toString());
      context.send(msg);
   }

   /**
    * Ask for a review of a game in the history: a new game of the review type, owned by the user,
    * with the game's players and record. It arrives as a history entry (event 111).
    * @param entry the game's entry
    */
   public void review(HistoryEntry entry)
   {
      context.send(entry.createMessage((short)6));
   }

   private OwnerFrame games;

   /**
    * Show a game the server announces, joined or opened, once its first update has come
    */
   private void showSession(final GoSession session)
   {
      session.addListener(new Callback()
      {
         public void handle(ListenerKey e)
         {
            // Only the first update, 40, shows the game; the listener then removes itself.
            if (e.code != 40) return;
            session.removeListener(this);
            // One owner window is made on first need and reused for later games.
            if (games == null) games = new OwnerFrame(null);
            games.showGame(new GoGameFrame(session));
         }
      });
   }

   /**
    * Join a game on the server. It is announced (-71) as a session, which is shown once its
    * first update has come
    * @param gameId the game's id
    * @param owner the window whose game dialog shows it, or null for the one it was last
    */
   public void joinGame(int gameId, OwnerFrame owner)
   {
      // The given owner also becomes the window for later games joined with null.
      if (owner != null) games = owner;
      OutboundMessage msg = new OutboundMessage((short)71, 0);
      msg.writeInt(gameId);
      context.send(msg);
   }

   // The proposal editor and the options window. The options are the signed-in user's: a mode,
   // and items that each name a user and are enabled or not. The server sends them (-62) with
   // the documents (games) they take in or leave out, each with the user's note on it.

   private boolean mode;
   /**
    * Empty and with enabled null until the first -62 arrives, so isEnabled needs the options
    * loaded.
    */
   private PropertyValue[] items = new PropertyValue[0];
   private boolean[] enabled;
   private Callback optionListeners, optionReader;

   public void send(OutboundMessage msg)
   {
      context.send(msg);
   }

   /**
    * Listen to the documents of the options: first the document's note as a GameKey, code 1
    * when the options take it in and 0 when not, second the Document
    * @param listener the listener
    */
   public void addOptionListener(Callback listener)
   {
      optionListeners = ListenerSet.combine(optionListeners, listener);
   }

   public void removeOptionListener(Callback listener)
   {
      optionListeners = ListenerSet.without(optionListeners, listener);
   }

   /**
    * Ask the server for the options; they arrive as event 62, then their documents go to the
    * option listeners. Every change of the options is answered the same way.
    */
   public void loadOptions()
   {
      // The reader is hooked to the context only once, however often the options are loaded, and
      // it stays hooked.
      if (optionReader == null)
      {
         context.addListener(optionReader = new Callback()
         {
            public void handle(ListenerKey key)
            {
               if (key.code == -62) readOptions((DataInputStream)key.second);
            }
         });
      }
      context.send(new OutboundMessage((short)62, 0));
   }

   public boolean getMode()
   {
      return mode;
   }

   public void setMode(boolean mode)
   {
      // mode is not changed here; it changes only when the server answers with -62.
      OutboundMessage msg = new OutboundMessage((short)63, 0);
      msg.writeBoolean(mode);
      context.send(msg);
   }

   /**
    * @return the users of the option items, by index
    */
   public PropertyValue[] getItems()
   {
      return items;
   }

   public boolean isEnabled(int index)
   {
      return enabled[index];
   }

   /**
    * Enable an option item
    * @param index the item's index
    * @param id the id of its user
    */
   public void enable(int index, int id)
   {
      sendItem((short)64, index, id);
   }

   public void disable(int index, int id)
   {
      sendItem((short)65, index, id);
   }

   private void sendItem(short opcode, int index, int id)
   {
      OutboundMessage msg = new OutboundMessage(opcode, 0);
      // The index is sent as a short and the user id as an int.
      msg.writeShort(index);
      msg.writeInt(id);
      context.send(msg);
   }

   private void readOptions(DataInputStream in)
   {
      try
      {
         // Read order: mode, item count, then for each item its user and its flag; the documents
         // follow.
         mode = in.readBoolean();
         items = new PropertyValue[in.readShort()];
         enabled = new boolean[items.length];
         for (int i = 0; i < items.length; i++)
         {
            items[i] = context.readUser(in);
            enabled[i] = in.readBoolean();
         }
         // 62 fires once the items are in, before any document, so its listeners already see the
         // new items.
         fireEvent(62, null);
         for (int n = in.readShort(); n > 0; n--)
         {
            GameKey key = new GameKey(this, in.readUTF(), false);
            // 1 when the options take the document in, 0 when they leave it out.
            int code = in.readBoolean() ? 1 : 0;
            Event event = new Event(key, code, SgfNode.read(in));
            if (optionListeners != null) optionListeners.handle(event);
         }
      }
      catch (IOException e)
      {
         System.err.println("Exception " + e + " in message -62");
      }
   }

   // The main window's own requests

   /**
    * The main window, once it shows.
    */
   public MainFrame mainFrame;
   /**
    * Menu items whose state the session decides, by key.
    */
   public final HashMap menuItems = new HashMap();
   private final UserFilter bookmarks = new UserFilter();

   /**
    * End the session: close every window and the connection
    */
   public void quit()
   {
      // Every window of the JVM is disposed, not only this session's.
      for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose();
      context.disconnect();
   }

   /**
    * Run a task once the session is ready: signed in, on the event thread
    */
   public void invokeWhenReady(Runnable task)
   {
      javax.swing.SwingUtilities.invokeLater(task);
   }

   /**
    * Open a tab of the main window for talking with a user; what they say arrives as event 12
    * (first: who said it, second: to whom, data: the text)
    * @param name the user's name
    */
   public void openChat(String name)
   {
      // The main window must already be showing.
      mainFrame.addTab(new ChatPanel(this, name), true);
   }

   /**
    * Say something to a user
    */
   public void say(String name, String text)
   {
      OutboundMessage msg = new OutboundMessage((short)12, 0);
      msg.writeUTF(name);
      msg.writeUTF(text);
      context.send(msg);
   }

   /**
    * Take a new name; the server signs the user in again under it (-1), or answers -4 if it is
    * not free
    * @param name the name
    * @param flags unused by the server
    * @param password unused by the server
    */
   public void rename(String name, int flags, String password)
   {
      // flags and password are not sent.
      OutboundMessage msg = new OutboundMessage((short)3, 0);
      msg.writeUTF(name);
      context.send(msg);
   }

   /**
    * Have the server find the user under another name too; -4 if the name is not free
    */
   public void alias(String name)
   {
      OutboundMessage msg = new OutboundMessage((short)7, 0);
      msg.writeUTF(name);
      context.send(msg);
   }

   /**
    * Keep a user's name among the bookmarks, which filter 0 accepts
    */
   public void bookmark(String name)
   {
      bookmarks.add(name);
   }

   /**
    * @param index which filter: 0, the bookmarks
    * @return the filter
    */
   public UserFilter getFilter(int index)
   {
      // Every index gives the bookmarks.
      return bookmarks;
   }

   /**
    * Show a user's record with their ratings
    */
   public void showUser(PropertyValue user)
   {
      requestRecord(user.name, new Callback()
      {
         public void handle(ListenerKey key)
         {
            // The record is the -16 event's second.
            new RatingsDialog((RemoteRecord)key.second, AnnotationStore.this, mainFrame);
         }
      });
   }

   /**
    * Open one of the main window's three board tabs
    */
   public void openPanel(short index)
   {
      mainFrame.addTab(new BoardPanel(index), true);
   }

   /**
    * Open a game of the history, as the recent-games menu offers it
    */
   public void openRecent(long time)
   {
      loadEntry(time);
   }
}
