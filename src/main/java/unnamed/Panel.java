package unnamed;

/**
 * A part of a window that tells its listeners about changes of its state.
 */
public class Panel
{
   private Callback listeners;

   public void addListener(Callback listener)
   {
      // Listeners stays null until the first listener is added, and fireEvent tells no one while
      // it is null.
      listeners = ListenerSet.combine(listeners, listener);
   }

   /**
    * Tell the listeners
    * @param code what changed
    * @param data the new value
    */
   protected void fireEvent(int code, Object data)
   {
      if (listeners != null) listeners.handle(new Event(this, code, data));
   }
}
