package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * What reading from the server needs: the users known so far, one instance per id.
 */
public class ParseContext
{
   private final HashMap users = new HashMap();

   /**
    * Read a user: its id, then its name, flags and level; id 0 is no user
    * @param in the stream
    * @return the user, the same instance for the same id, or null
    * @throws IOException on stream failure
    */
   public PropertyValue readUser(DataInputStream in) throws IOException
   {
      int id = in.readInt();
      // For id 0 no further bytes are read.
      if (id == 0) return null;
      PropertyValue user;
      // The lock covers only the lookup and insert, so two readers still share one instance per
      // id. Reading happens outside the lock and updates that shared instance in place.
      synchronized (users)
      {
         user = (PropertyValue)users.get(new Integer(id));
         if (user == null) users.put(new Integer(id), user = new PropertyValue(id));
      }
      user.read(in);
      return user;
   }
}
