package org.garbefen.go;

import unnamed.TimeSystem;

/**
 * The rules of a game: the board size, the handicap, the komi and the time system.
 */
public class Rules
{
   private final int size;
   /**
    * 0 until setHandicap is called; the time system stays null until it is set.
    */
   private int handicap;
   /**
    * Starts at the even-game komi, 6.5, until setKomi. In a subclass that overrides
    * getDefaultKomi, the override runs before that subclass's own fields are set.
    */
   private float komi = getDefaultKomi();
   private TimeSystem timeSystem;

   /**
    * @param size the board size
    */
   public Rules(int size)
   {
      // Fixed for the life of the rules; there is no setter.
      this.size = size;
   }

   public int getSize()
   {
      return size;
   }

   /**
    * Set the handicap
    * @param handicap the number of handicap stones
    */
   public void setHandicap(int handicap)
   {
      this.handicap = handicap;
   }

   /**
    * @return the handicap
    */
   public int getHandicap()
   {
      return handicap;
   }

   /**
    * Set the komi
    * @param komi the points white gets
    */
   public void setKomi(float komi)
   {
      this.komi = komi;
   }

   /**
    * @return the komi
    */
   public float getKomi()
   {
      return komi;
   }

   /**
    * @return the usual komi of an even game
    */
   public float getDefaultKomi()
   {
      return 6.5f;
   }

   public TimeSystem getTimeSystem()
   {
      return timeSystem;
   }

   public void setTimeSystem(TimeSystem timeSystem)
   {
      this.timeSystem = timeSystem;
   }
}
