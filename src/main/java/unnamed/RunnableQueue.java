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
   private LinkedList queue = new LinkedList();

   /**
    * True once this queue is closed
    */
   private boolean closed;

   /**
    * Start the background thread that runs what is queued, in order.
    */
   public RunnableQueue()
   {
      Thread thread = new Thread(new Runnable()
      {
         public void run()
         {
            runQueued();
         }
      }, "RunnableQueue");
      thread.setDaemon(true);
      thread.start();
   }

   /**
    * Close the queue: what is queued still runs, then the thread ends.
    */
   public void close()
   {
      synchronized (this)
      {
         closed = true;
         notify();
      }
   }

   private void runQueued()
   {
      while (true)
      {
         Runnable runnable;
         synchronized (this)
         {
            while (queue.isEmpty() && !closed)
            {
               try
               {
                  wait();
               }
               catch (InterruptedException e)
               {
                  return;
               }
            }
            if (queue.isEmpty()) return;
            runnable = (Runnable)queue.removeFirst();
         }
         try
         {
            runnable.run();
         }
         catch (RuntimeException e)
         {
            e.printStackTrace();
         }
      }
   }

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
