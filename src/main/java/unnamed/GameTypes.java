package unnamed;

/**
 * The kinds of game, under the names their users know them by.
 */
public class GameTypes
{
   public static final GameType TYPE_A = new GameType(0, 0, 0);
   public static final GameType SINGLE = new GameType(1, 1, 1), OWNER_ONLY = SINGLE;
   public static final GameType TRIPLE = new GameType(2, 2, 2), REVIEW = TRIPLE,
      OWNER_AND_PLAYERS = TRIPLE;
   public static final GameType SETUP = new GameType(3, 3, 3), TEAM_REVIEW = SETUP,
      OWNER_AND_PAIRS = SETUP;
   public static final GameType TYPE_D = new GameType(4, 4, 4);
   public static final GameType TYPE_E = new GameType(5, 5, 5);
   public static final GameType PASS = new GameType(6, 6, 6), TEAM = PASS, PAIRS = PASS;
   public static final GameType TYPE_F = new GameType(7, 7, 7);
   public static final GameType TYPE_G = new GameType(8, 8, 8);
   public static final GameType TYPE_H = new GameType(9, 9, 9);
   public static final GameType REFERENCE = new GameType(10, 10, 10), NODE = REFERENCE;

   /**
    * Every kind, by index.
    */
   static final GameType[] ALL = {
      TYPE_A, SINGLE, TRIPLE, SETUP, TYPE_D, TYPE_E, PASS, TYPE_F, TYPE_G, TYPE_H, REFERENCE
   };
}
