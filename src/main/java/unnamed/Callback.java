package unnamed;

/**
 * Receives the events that a listener was registered for.
 */
public interface Callback
{
   /**
    * Handle an event
    * @param key the event: its source, code and data
    */
   void handle(ListenerKey key);
}
