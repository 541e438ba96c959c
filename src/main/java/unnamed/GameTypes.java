/*
 * Defines eleven game kinds as GameType constants, each built with one number from 0 to 10 in all
 * three arguments; ALL holds them in that order, so a kind's index in ALL equals its number.
 */
package unnamed;

/**
 * The kinds of game, under the names their users know them by.
 */
public class GameTypes
{
   public static final GameType TYPE_A = new GameType(0, 0, 0);
   public static final GameType OWNER_ONLY = new GameType(1, 1, 1);
   public static final GameType OWNER_AND_PLAYERS = new GameType(2, 2, 2);
   public static final GameType OWNER_AND_PAIRS = new GameType(3, 3, 3);
   public static final GameType TYPE_D = new GameType(4, 4, 4);
   public static final GameType TYPE_E = new GameType(5, 5, 5);
   public static final GameType PAIRS = new GameType(6, 6, 6);
   public static final GameType TYPE_F = new GameType(7, 7, 7);
   public static final GameType TYPE_G = new GameType(8, 8, 8);
   public static final GameType TYPE_H = new GameType(9, 9, 9);
   /**
    * ListItem.read builds a NodeItem (a proposal) for an item of this type, and a GameSession for
    * any other.
    */
   public static final GameType NODE = new GameType(10, 10, 10);

   /**
    * Every kind, by index.
    */
   static final GameType[] ALL = {
      TYPE_A, OWNER_ONLY, OWNER_AND_PLAYERS, OWNER_AND_PAIRS, TYPE_D, TYPE_E, PAIRS, TYPE_F, TYPE_G,
      TYPE_H, NODE
   };
}
