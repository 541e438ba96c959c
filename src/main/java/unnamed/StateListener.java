package unnamed;

/**
 * A callback that is told about changes of state through an Event.
 */
public abstract class StateListener implements Callback
{
   /**
    * Called when the state changes
    * @param event the event, or null when only a refresh is wanted
    */
   public abstract void stateChanged(Event event);

   public void handle(ListenerKey key)
   {
      // An Event, or null, passes as it is; any other key is wrapped, with its first value as the
      // source.
      stateChanged(key == null || key instanceof Event ? (Event)key
                   : new Event(key.first, key.code, key.second));
   }
}
