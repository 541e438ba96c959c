package unnamed;

/**
 * An optional handler, loaded by reflection, that callbacks are passed to.
 */
public abstract class EventHub
{
   /**
    * The handler instance, or null if it could not be loaded
    */
   private static EventHub instance;

   static
   {
      try
      {
         // Catching Throwable also covers a missing class or a linkage error. The instance then
         // stays null, and dispatch silently drops every callback.
         instance = (EventHub)Class.forName("ci").newInstance();
      }
      catch (Throwable ignore)
      {
         // no handler available
      }
   }

   /**
    * Pass a callback to the handler, if there is one
    * @param callback the callback
    */
   public static void dispatch(Callback callback)
   {
      if (instance != null) instance.handle(callback);
   }

   /**
    * Handle a callback.
    * @param callback the callback
    */
   public abstract void handle(Callback callback);
}
