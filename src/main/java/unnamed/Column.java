package unnamed;

/**
 * The roles that users take in a game, as type codes. The owner is TypeCode.FILLED; the
 * players and their partners have their stone colour (0 black, 1 white) as extra.
 */
public class Column extends TypeCode
{
   public static final TypeCode OWNER = TypeCode.FILLED;
   /**
    * The extra is the stone colour: 1, white, for side A and 0, black, for side B.
    */
   public static final Column PLAYER_A = new Column(2, 1);
   public static final Column PARTNER_A = new Column(3, 1);
   public static final Column PLAYER_B = new Column(4, 0);
   public static final Column PARTNER_B = new Column(5, 0);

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
      // A null role gives PLAYER_B; any role whose extra is 0, B's colour, gives PLAYER_A.
      return role != null && role.extra == PLAYER_B.extra ? PLAYER_A : PLAYER_B;
   }
}
