package unnamed;

import java.util.LinkedList;

/**
 * A queue of runnables to be executed in a background thread.
 */
public class RunnableQueue
{
   /**
    * The list of runnables waiting to be executed.
    */
   private LinkedList queue;

   /**
    * True once this queue is closed
    */
   private boolean closed;

   /**
    * Enqueue a runnable to the queue if the queue is NOT closed.
    * This wakes up a waiting thread.
    * @param runnable The runnable to queue.
    */
   public void enqueue(Runnable runnable)
   {
      // The closed check and the add happen under one lock, so a close cannot slip in between
      // them. One notify is enough because exactly one item was added.
      synchronized (this)
      {
         if (!closed)
         {
            queue.add(runnable);
            notify();
         }
      }
   }
}
