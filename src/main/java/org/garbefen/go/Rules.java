package org.garbefen.go;

import unnamed.TimeSystem;

/**
 * The rules of a game: the board size, the handicap, the komi and the time system.
 */
public class Rules
{
   private final int size;
   private int handicap;
   private float komi = i();
   private TimeSystem timeSystem;

   /**
    * @param size the board size
    */
   public Rules(int size)
   {
      this.size = size;
   }

   public int getSize()
   {
      return size;
   }

   public void setHandicap(int handicap)
   {
      d(handicap);
   }

   /**
    * Set the handicap
    * @param handicap the number of handicap stones
    */
   public void d(int handicap)
   {
      this.handicap = handicap;
   }

   /**
    * @return the handicap
    */
   public int n()
   {
      return handicap;
   }

   public void setKomi(float komi)
   {
      a(komi);
   }

   /**
    * Set the komi
    * @param komi the points white gets
    */
   public void a(float komi)
   {
      this.komi = komi;
   }

   /**
    * @return the komi
    */
   public float o()
   {
      return komi;
   }

   /**
    * @return the usual komi of an even game
    */
   public float i()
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
