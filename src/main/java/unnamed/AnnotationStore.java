package unnamed;

import java.util.Locale;
import java.util.TreeMap;

/**
 * The client's model, which the windows are handed: the signed-in state, its listeners, the
 * user's game history, and the requests that go to the server through the protocol context.
 * Listeners hear 111 when history entries arrive.
 */
public class AnnotationStore
{
   private final ServerContext context;
   private Callback listeners;
   private final TreeMap entries = new TreeMap();
   private EntryUtils[] accessRange;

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
            accessRange = (EntryUtils[])key.second;
            break;
         case -20:
            getState().setBusy(false);
            break;
         case -50:
            HistoryEntry entry = (HistoryEntry)key.second;
            Long time = new Long(entry.time);
            if (!entries.containsKey(time))
            {
               entries.put(time, entry);
               fireEvent(111, entry);
            }
            break;
         default:
            // the server's other events, for the dialogs that wait on them
            fireEvent(key.code, key.second);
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
      getState().setBusy(true);
      OutboundMessage msg = new OutboundMessage((short)20, 0);
      msg.writeInt(length);
      msg.write(image, 0, length);
      context.send(msg);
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
            if (key.code == -16 && ((RemoteRecord)key.second).user.name.equals(name))
            {
               removeListener(this);
               callback.handle(key);
            }
         }
      });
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
}
