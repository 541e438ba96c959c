package unnamed;

/**
 * An event: a source, a code and a data object. The code is also readable as the type.
 */
public class Event extends ListenerKey
{
   public final int type;

   public Event(Object first, int code, Object second)
   {
      super(first, code, second);
      // type always equals code.
      this.type = code;
   }
}
