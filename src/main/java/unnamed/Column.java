package unnamed;

/**
 * The roles that users take in a game, as type codes. The owner is TypeCode.FILLED; the
 * players and their partners have their stone colour (0 black, 1 white) as extra.
 */
public class Column extends TypeCode
{
   public static final TypeCode OWNER = TypeCode.FILLED, MAIN = OWNER, CREATOR = OWNER;
   public static final Column PLAYER_A = new Column(2, 1), FIRST = PLAYER_A,
      FIRST_PLAYER = PLAYER_A, COLUMN_A = PLAYER_A;
   public static final Column PARTNER_A = new Column(3, 1), SECOND = PARTNER_A,
      FIRST_PARTNER = PARTNER_A, COLUMN_B = PARTNER_A;
   public static final Column PLAYER_B = new Column(4, 0), THIRD = PLAYER_B,
      SECOND_PLAYER = PLAYER_B, COLUMN_C = PLAYER_B;
   public static final Column PARTNER_B = new Column(5, 0), FOURTH = PARTNER_B,
      SECOND_PARTNER = PARTNER_B, COLUMN_D = PARTNER_B;

   private Column(int code, int color)
   {
      super(code, color);
   }

   /**
    * @param role a role, or null
    * @return the player of the other side: PLAYER_A for a role of B's colour, else PLAYER_B
    */
   public static TypeCode opponentOf(TypeCode role)
   {
      return role != null && role.extra == PLAYER_B.extra ? PLAYER_A : PLAYER_B;
   }
}
