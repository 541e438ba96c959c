package unnamed;

/**
 * Holds a set of numbered property holders, one of them current, and tells listeners about
 * their changes. Code 7 means the current holder changed: first is the new one, second the
 * number of the old one.
 */
public abstract class Controller
{
   private Callback listeners;

   public void addListener(Callback listener)
   {
      // Listeners stay null until the first one is added; all of them are held together in one
      // value.
      listeners = ListenerSet.combine(listeners, listener);
   }

   public void removeListener(Callback listener)
   {
      listeners = ListenerSet.without(listeners, listener);
   }

   public void fireEvent(Object first, int code, Object second)
   {
      // Nothing is sent while there is no listener. The event carries the code as its type as
      // well.
      if (listeners != null) listeners.handle(new Event(first, code, second));
   }

   public abstract PropertyHolder getCurrent();

   /**
    * @param index a holder's number
    * @return the holder
    */
   public abstract PropertyHolder getNode(int index);
}
