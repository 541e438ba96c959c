package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message that refers to one item and carries a time value.
 **/
public abstract class ObjectMessage extends BaseRecord {
    /** The time value of this message. */
    public final long time;
    /** The item this message refers to. */
    final public Document item;

    /** Basic constructor.
     * @param id  The id the server knows this message by. **/
    public ObjectMessage(ServerContext context, int id, long time, Document item) {
        super(context, id);
        this.time = time;
        this.item = item;
    }

    /** Handle the given object opcode message. **/
    public void readOpcode(short opcode, DataInputStream in) throws IOException {
        // Only -53 carries a body, read by the subclass. -97 and -98 just fire events 30 and 31;
        // every other opcode goes to the superclass.
        switch (opcode) {
        case -53:
            readBody(in);
            break;
        case -97:
             {
                fireEvent(30);
                break;
            }
        case -98:
            {
                fireEvent(31);
                break;
            }
        default:
            super.readOpcode(opcode, in);
        }
    }

    /** Handle the body of the object opcode message. **/
    abstract public void readBody(DataInputStream in) throws IOException;

    /** Send an object message with a single float value for this object. */
    public void sendTimedValue(float value, long time) {
        // Opcode 46 carries the given time followed by the value; the time is the parameter, not
        // this message's field.
        OutboundMessage msg = createMessage((short)46);
        msg.writeLong(time);
        msg.writeFloat(value);
        session.send(msg);
    }
}
