package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An entry of the user's game history: a game at a time. Its body, sent when it is loaded,
 * is the value last given to it and the game's record in SGF.
 */
public class HistoryEntry extends ObjectMessage
{
   /**
    * True if only accounts with access may load it.
    */
   public final boolean restricted;
   private String record;

   public HistoryEntry(ServerContext context, int id, long time, Document item, boolean restricted)
   {
      super(context, id, time, item);
      this.restricted = restricted;
   }

   public void readBody(DataInputStream in) throws IOException
   {
      // The value comes first in the body and is read only to reach the record; it is not kept.
      in.readFloat();
      record = in.readUTF();
      // Listeners hear the event after the record is set, so getRecord gives them the record.
      fireEvent(-53);
   }

   /**
    * @return the game's record in SGF, or null until the body arrives
    */
   public String getRecord()
   {
      return record;
   }
}
