package unnamed;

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

   /**
    * Join a game on the server. It is announced (-71) as a session; once the session's first
    * update has come, the owner shows it in its game dialog
    * @param gameId the game's id
    * @param owner the window that shows the game
    */
   public void joinGame(final int gameId, final OwnerFrame owner)
   {
      context.addListener(new Callback()
      {
         public void handle(ListenerKey key)
         {
            if (key.code != -71 || ((GoSession)key.second).id != gameId) return;
            context.removeListener(this);
            final GoSession session = (GoSession)key.second;
            session.addListener(new Callback()
            {
               public void handle(ListenerKey e)
               {
                  if (e.code != 40) return;
                  session.removeListener(this);
                  owner.showGame(new GoGameFrame(session));
               }
            });
         }
      });
      OutboundMessage msg = new OutboundMessage((short)71, 0);
      msg.writeInt(gameId);
      context.send(msg);
   }
}
