package unnamed;

/**
 * A service of the program's launcher that passes events to the program.
 */
public abstract class ServiceBase
{
   /**
    * Have the service pass its events to a callback
    * @param callback the callback
    * @return true if the service took it
    */
   public abstract boolean registerListener(Callback callback);
}
