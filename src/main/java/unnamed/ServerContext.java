package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * The protocol context: sends messages on the connection, reads the server's messages on a
 * thread of its own and hands each, on the event thread, to the record it addresses, or
 * handles it here when it is about the connection (record id 0). Its listeners hear of
 * records the server announces, under the announcing opcode.
 */
public class ServerContext extends ParseContext
{
   /**
    * Records by name, such as "F3:" and a user id for a user's record.
    */
   public final HashMap records = new HashMap();
   private final HashMap byId = new HashMap();
   private final Connection connection;
   private PropertyValue currentUser;
   private Callback listeners;

   public ServerContext(Connection connection)
   {
      this.connection = connection;
      // A static default: the context constructed last is the one in use.
      Document.defaultContext = this;
   }

   /**
    * Start reading the server's messages. The end of the connection is event -2.
    */
   public void start()
   {
      Thread reader = new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               for (;;)
               {
                  final DataInputStream in = connection.receive();
                  // Only the header is read on this thread. The body is parsed on the event
                  // thread, and invokeLater keeps the messages in arrival order.
                  final short opcode = in.readShort();
                  final int id = in.readInt();
                  SwingUtilities.invokeLater(new Runnable()
                  {
                     public void run()
                     {
                        try
                        {
                           dispatch(opcode, id, in);
                        }
                        catch (IOException e)
                        {
                           // A malformed message is reported and dropped; the messages after it
                           // are still handled.
                           System.err.println("Exception " + e + " in message " + opcode);
                        }
                     }
                  });
               }
            }
            catch (final IOException e)
            {
               // Any receive failure, including a closed connection, ends the loop and is reported
               // once, as event -2, on the event thread.
               SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     fireEvent(-2, e);
                  }
               });
            }
         }
      }, "ServerContext");
      // Daemon, so a blocked read never keeps the program alive.
      reader.setDaemon(true);
      reader.start();
   }

   /**
    * Send a message; a failure shows in the reader as the end of the connection
    */
   public void send(OutboundMessage message)
   {
      try
      {
         connection.send(message);
      }
      catch (IOException e)
      {
         // Only logged; the caller is not told.
         System.err.println("Exception " + e + " while sending.");
      }
   }

   /**
    * Close the connection; the reader ends with event -2
    */
   public void disconnect()
   {
      connection.disconnect();
   }

   /**
    * Sign in
    * @param name the user's name, or an empty one for a guest
    * @param password the password
    */
   public void login(String name, String password)
   {
      // Opcode 1 addressed to record 0, the connection itself.
      OutboundMessage msg = new OutboundMessage((short)1, 0);
      msg.writeUTF(name);
      msg.writeUTF(password);
      send(msg);
   }

   /**
    * Ask for a user's record; it arrives as event -16
    * @param name the user's name
    */
   public void requestRecord(String name)
   {
      OutboundMessage msg = new OutboundMessage((short)8, 0);
      msg.writeUTF(name);
      send(msg);
   }

   /**
    * @return the signed-in user, or null before signing in
    */
   public PropertyValue currentUser()
   {
      return currentUser;
   }

   public void register(BaseRecord record)
   {
      // A record registered under an id already in use replaces the earlier one.
      byId.put(new Integer(record.id), record);
   }

   public BaseRecord getRecord(int id)
   {
      return (BaseRecord)byId.get(new Integer(id));
   }

   public void addListener(Callback listener)
   {
      listeners = ListenerSet.combine(listeners, listener);
   }

   protected void fireEvent(int code, Object data)
   {
      // With no listeners, events are dropped.
      if (listeners != null) listeners.handle(new Event(this, code, data));
   }

   /**
    * Handle one message from the server
    * @param opcode the opcode
    * @param id the record it addresses, or 0
    * @param in the message's values
    * @throws IOException on a malformed message
    */
   protected void dispatch(short opcode, int id, DataInputStream in) throws IOException
   {
      // A message for an unknown record is dropped without reading its body.
      if (id != 0)
      {
         BaseRecord record = getRecord(id);
         if (record != null) record.readPacket(opcode, in);
         return;
      }
      switch (opcode)
      {
         case -1:
            // signed in: the user, then the account's spans of access
            currentUser = readUser(in);
            fireEvent(opcode, EntryUtils.readItems(in));
            break;
         case -16:
            fireEvent(opcode, new RemoteRecord(this, in));
            break;
         case -50:
            // a history entry: its id, time, whether it is restricted, then its game; an entry
            // already known stays the one
            int entryId = in.readInt();
            // For an entry already known, its time, flag and game are left unread in the message.
            HistoryEntry entry = (HistoryEntry)getRecord(entryId);
            if (entry == null)
            {
               long time = in.readLong();
               boolean restricted = in.readBoolean();
               entry = new HistoryEntry(this, entryId, time, SgfNode.read(in), restricted);
            }
            fireEvent(opcode, entry);
            break;
         case -71:
            // a game the user joined: its type and id, then its summary; a game joined again
            // takes on the state of the session it had
            GameType type = GameType.fromCode(in.readByte());
            int gameId = in.readInt();
            // Looked up before the new session is built, so the session it replaces is still
            // found.
            BaseRecord earlier = getRecord(gameId);
            GoSession session = new GoSession(this, type, gameId, in);
            if (earlier instanceof GoSession) session.copyFrom((GoSession)earlier);
            fireEvent(opcode, session);
            break;
         default:
            // Other opcodes reach listeners with the body unread, and they parse it themselves.
            fireEvent(opcode, in);
      }
   }
}
