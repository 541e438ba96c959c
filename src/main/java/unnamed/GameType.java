package unnamed;

/**
 * A kind of game. Its code is the byte that names it on the wire, its index its place in the
 * list of kinds, and its kind the set of roles it has: 1 an owner, 2 an owner and two players,
 * 3 an owner and two pairs, 6 two pairs, any other two players.
 */
public class GameType
{
   public final byte code;
   public final int index;
   public final int kind;

   GameType(int code, int index, int kind)
   {
      // Narrowed to a byte: 200 becomes -56, and fromCode must be given that same byte.
      this.code = (byte)code;
      this.index = index;
      this.kind = kind;
   }

   /**
    * @param code a type's code
    * @return the type, or null for an unknown code
    */
   public static GameType fromCode(byte code)
   {
      // A linear scan in which the first type with the code wins.
      for (GameType t : GameTypes.ALL) if (t.code == code) return t;
      return null;
   }

   /**
    * @param index a type's index
    * @return the type at that place in the list of kinds
    */
   public static GameType forIndex(int index)
   {
      // An index outside GameTypes.ALL throws ArrayIndexOutOfBoundsException.
      return GameTypes.ALL[index];
   }

   /**
    * @return true if a card of this type wants its users placed: TYPE_H
    */
   public boolean isRemote()
   {
      return this == GameTypes.TYPE_H;
   }

   /**
    * @param role a role
    * @return true if games of this type have the role
    */
   public boolean hasSlot(TypeCode role)
   {
      switch (kind)
      {
         case 1:
            return role == Column.OWNER;
         case 2:
            return role == Column.OWNER || role == Column.PLAYER_A || role == Column.PLAYER_B;
         case 3:
            return role.code >= 1 && role.code <= 5;
         case 6:
            return role.code >= 2 && role.code <= 5;
         default:
            // Every kind not listed, 0 included, has just the two players.
            return role == Column.PLAYER_A || role == Column.PLAYER_B;
      }
   }

   /**
    * @return true if games of this type have an owner and stay until the owner ends them
    */
   public boolean isPersistent()
   {
      return hasSlot(Column.OWNER);
   }

   /**
    * @return true if a user plays one game of this type at a time: the types without an owner
    */
   public boolean isExclusive()
   {
      return !isPersistent();
   }
}
