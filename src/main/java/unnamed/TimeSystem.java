package unnamed;

/**
 * The time each player has for a game.
 */
public class TimeSystem
{
   /** Main time in seconds */
   public final int mainTime;

   public TimeSystem(int mainTime)
   {
      // The value is kept as given, with no range check.
      this.mainTime = mainTime;
   }
}
