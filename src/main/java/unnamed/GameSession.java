package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A game in the server's game list: its terms and users by role, its state, how many moves were
 * played, how many watch it and, once it is over, its score.
 */
public class GameSession extends ListItem
{
   /**
    * Flag bits: 1 locked, 2 restricted, 4 inactive, 8 over.
    */
   private final int flags;
   private final int moveCount, observerCount;
   private final float score;
   /**
    * The game's id, under which it is joined.
    */
   public final int id;

   /**
    * Read the terms, the users in the roles of the type, the flags, the counts, the score and
    * the id
    * @param in the stream, after the item's type
    * @param type the game's type
    * @param context the users known so far
    * @throws IOException on stream failure
    */
   public GameSession(DataInputStream in, GameType type, ParseContext context) throws IOException
   {
      super(type, in);
      // Users come in role-code order from 1, and only for the roles the type has, so the stream
      // must leave out the rest.
      for (int code = 1; code < roles.length; code++)
      {
         if (type.hasSlot(TypeCode.byCode(code))) roles[code] = context.readUser(in);
      }
      // After the users come one flag byte, two shorts of counts, a short score and an int id, in
      // that order.
      flags = in.readByte();
      // Read as signed 16-bit values, so each count ranges from -32768 to 32767.
      moveCount = in.readShort();
      observerCount = in.readShort();
      // Scores arrive doubled, so 13 becomes 6.5.
      score = in.readShort() * .5f;
      id = in.readInt();
   }

   public boolean isLocked()
   {
      return (flags & 1) != 0;
   }

   public boolean isRestricted()
   {
      return (flags & 2) != 0;
   }

   public boolean isInactive()
   {
      return (flags & 4) != 0;
   }

   public boolean isOver()
   {
      return (flags & 8) != 0;
   }

   public boolean isPrivate()
   {
      return getInfo().isPrivate();
   }

   public int getMoveCount()
   {
      return moveCount;
   }

   public int getObserverCount()
   {
      return observerCount;
   }

   /**
    * @return the score in points: positive a win of black, negative of white
    */
   public float getScore()
   {
      return score;
   }
}
