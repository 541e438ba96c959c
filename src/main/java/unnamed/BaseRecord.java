package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something on the server that messages are about, known by its id: the messages addressed to
 * it are passed to readPacket, and it tells its listeners of changes.
 */
public abstract class BaseRecord
{
   public final int id;
   protected final ServerContext session;
   private Callback listeners;

   public BaseRecord(ServerContext session, int id)
   {
      this.session = session;
      this.id = id;
      // The record registers while the subclass constructor has not yet run, so subclass fields
      // are still unset at that moment.
      session.register(this);
   }

   /**
    * @param opcode the message's opcode
    * @return a message about this record
    */
   public OutboundMessage createMessage(short opcode)
   {
      return new OutboundMessage(opcode, id);
   }

   public void addListener(Callback listener)
   {
      // All listeners are held as one combined Callback, which is null when there are none.
      listeners = ListenerSet.combine(listeners, listener);
   }

   public void removeListener(Callback listener)
   {
      listeners = ListenerSet.without(listeners, listener);
   }

   public void fireEvent(int code)
   {
      fireEvent(code, null);
   }

   /**
    * Tell the listeners of a change
    * @param code what changed
    * @param data what goes with it
    */
   public void fireEvent(int code, Object data)
   {
      // With no listeners, no Event is built.
      if (listeners != null) listeners.handle(new Event(this, code, data));
   }

   /**
    * Handle a message addressed to this record
    * @param opcode the opcode
    * @param in the message's values
    * @throws IOException on stream failure
    */
   public void readPacket(short opcode, DataInputStream in) throws IOException
   {
      // Everything goes to readOpcode. Subclasses take their opcodes there and pass the rest on.
      readOpcode(opcode, in);
   }

   /**
    * Handle an opcode that no subclass took
    */
   public void readOpcode(short opcode, DataInputStream in) throws IOException
   {
      // An unknown opcode is only logged, and the message's values are left unread.
      System.err.println("Unknown opcode " + opcode + " for " + getClass().getName() + ' ' + id);
   }
}
