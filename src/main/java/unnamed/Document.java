package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The summary of a game as the server sends it: its time, state flags, result, two values and
 * a detail, the role that is marked, then the users in each role its type has.
 */
public abstract class Document
{
   /**
    * The context that summaries are read in when none is given.
    */
   public static ParseContext defaultContext = new ParseContext();

   /**
    * When the game was made; it also tells games apart.
    */
   public final long time;
   /**
    * Flag bits: 1 active, 2 finished, 4 flagged.
    */
   private final int flags;
   private final int result;
   private final int firstValue, secondValue;
   private final TypeCode markedColumn;
   private final String detail;

   public Document(DataInputStream in, int type, ParseContext context) throws IOException
   {
      // The roles are registered before a role code is read.
      TypeCode[] roles = {Column.OWNER, Column.PLAYER_A, Column.PARTNER_A, Column.PLAYER_B, Column.PARTNER_B};
      // The fields are read in wire order and nothing marks where one ends, so this order must
      // match the sender's.
      time = in.readLong();
      // readByte sign-extends, but this leaves flag bits 1, 2 and 4 unchanged.
      flags = in.readByte();
      // In half points: 13 is shown as B+6.5.
      result = in.readShort();
      firstValue = in.readByte();
      secondValue = in.readByte();
      markedColumn = TypeCode.read(in);
      detail = in.readUTF();
      // Users are read only for the roles this type has, in the fixed order above. No count is
      // sent, so hasSlot must agree with the sender.
      GameType gameType = GameType.fromCode((byte)type);
      for (TypeCode role : roles)
      {
         if (gameType.hasSlot(role)) put(role, context.readUser(in));
      }
   }

   public abstract GameType getType();

   /**
    * @param role a role
    * @return the user in the role, or null
    */
   public abstract PropertyValue get(TypeCode role);

   public abstract void put(TypeCode role, PropertyValue user);

   /**
    * @return the users in role order, as text
    */
   public abstract String format(Formatter formatter);

   public abstract boolean allowsChildren();

   public boolean isActive()
   {
      return (flags & 1) != 0;
   }

   public boolean isFinished()
   {
      return (flags & 2) != 0;
   }

   public boolean isFlagged()
   {
      return (flags & 4) != 0;
   }

   public int getResult()
   {
      return result;
   }

   public int getFirstValue()
   {
      return firstValue;
   }

   public int getSecondValue()
   {
      return secondValue;
   }

   public TypeCode getMarkedColumn()
   {
      return markedColumn;
   }

   /**
    * @return where the game's record lies on the file host
    */
   public String getPath()
   {
      // The date folders follow this machine's default time zone; the file name is the raw time
      // value.
      return "games/" + new SimpleDateFormat("yyyy/MM/dd/").format(new Date(time)) + time + ".sgf";
   }

   public String getDetail()
   {
      return detail;
   }
}
