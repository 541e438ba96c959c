package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A user as the server describes one: id, name, flags and level. There is one instance per
 * user id in a context, so users compare by identity.
 */
public class PropertyValue
{
   public final int id;
   public String name;
   /**
    * Flag bits: 1 guest, 2 restricted, 8 listed, 16 subscriber, 64 present, 128 flagged; 32
    * busy, set here while the user's request is pending; 256 placed, with the coordinate in the
    * bits from 16 up.
    */
   private int flags;
   private short level;

   public PropertyValue(int id)
   {
      this.id = id;
   }

   /**
    * Read the user's name, flags and level
    * @param in the stream
    * @throws IOException on stream failure
    */
   public void read(DataInputStream in) throws IOException
   {
      // Fields are read in this order: name, flags, level. The id before them is read by
      // ParseContext.
      name = in.readUTF();
      // This replaces every bit, including busy (32), which is set locally; re-reading a user
      // clears or sets it to whatever the server sent.
      flags = in.readInt();
      level = in.readShort();
   }

   public int getId()
   {
      return id;
   }

   public short getLevel()
   {
      return level;
   }

   public boolean isListed()
   {
      return (flags & 8) != 0;
   }

   public boolean isGuest()
   {
      return (flags & 1) != 0;
   }

   /**
    * @return true if the account may not keep panels open that need access
    */
   public boolean isRestricted()
   {
      return (flags & 2) != 0;
   }

   /**
    * @return true if the user's recent games are listed
    */
   public boolean isRecentEnabled()
   {
      // Recent games are listed for every user who is not a guest.
      return !isGuest();
   }

   /**
    * @return how much of the session the user may use: 3 a guest, 4 a user
    */
   public int getSlotCount()
   {
      return isGuest() ? 3 : 4;
   }

   public boolean isSubscriber()
   {
      return (flags & 16) != 0;
   }

   public boolean isBusy()
   {
      return (flags & 32) != 0;
   }

   public void setBusy(boolean busy)
   {
      // Only bit 32 changes.
      flags = busy ? flags | 32 : flags & ~32;
   }

   public String format(Formatter formatter)
   {
      return name;
   }

   public String getName(Formatter formatter)
   {
      return format(formatter);
   }

   public String getDisplayName(Formatter formatter)
   {
      return format(formatter);
   }

   /**
    * @return true while the user is signed in (flag 64)
    */
   public boolean isPresent()
   {
      return (flags & 64) != 0;
   }

   /**
    * @return true if the user is flagged (flag 128)
    */
   public boolean isFlagged()
   {
      return (flags & 128) != 0;
   }

   /**
    * @return true if the user has a place (flag 256)
    */
   public boolean isPlaced()
   {
      return (flags & 256) != 0;
   }

   /**
    * @return the coordinate of the user's place
    */
   public int getCoordinate()
   {
      // The unsigned shift keeps the coordinate from 0 to 65535. For example, flags 0x00050100
      // means placed, at coordinate 5.
      return flags >>> 16;
   }
}
