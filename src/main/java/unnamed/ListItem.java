package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item of the server's game list: a game (GameSession) or a proposal (NodeItem, of type
 * NODE). Each has its users by role and the terms of its game.
 */
public class ListItem
{
   public final GameType type;
   /**
    * The users by role code.
    */
   protected final PropertyValue[] roles = new PropertyValue[6];
   private final CardInfo info;

   /**
    * Read the terms of the game; the subclass reads the rest
    * @param type the item's type
    * @param in the stream
    * @throws IOException on stream failure
    */
   protected ListItem(GameType type, DataInputStream in) throws IOException
   {
      this.type = type;
      // The terms are the first field after the type, before anything a subclass reads.
      info = new CardInfo(in);
   }

   /**
    * Read an item: its type, then a game or a proposal
    * @param in the stream
    * @param context the users known so far
    * @return the item
    * @throws IOException on stream failure
    */
   public static ListItem read(DataInputStream in, ParseContext context) throws IOException
   {
      // One type byte comes first; NODE gives a proposal and any other kind gives a game.
      GameType type = GameType.fromCode(in.readByte());
      return type == GameTypes.NODE ? new NodeItem(in, context) : new GameSession(in, type, context);
   }

   /**
    * @param role a role
    * @return the user in the role, or null
    */
   public PropertyValue getRole(TypeCode role)
   {
      // The role's code indexes the array of six, so a code outside 0 to 5 throws; an empty role
      // gives null.
      return roles[role.code];
   }

   /**
    * @return the terms of the game
    */
   public CardInfo getInfo()
   {
      return info;
   }
}
