/*
 * Immutable key whose equality compares code, first and second, with second allowed to be null.
 * hashCode mixes the code with the hash of each non-null field, so equal keys hash alike.
 */
package unnamed;

/**
 * A key made of a code and up to two objects.
 */
public class ListenerKey
{
   public final Object first, second;
   public final int code;
   public ListenerKey(Object first, int code)
   {
      this(first, code, null);
   }
   public ListenerKey(Object first, int code, Object second)
   {
      this.first = first;
      this.code = code;
      this.second = second;
   }
   public int hashCode()
   {
      int hash = code;
      if (first != null) hash = hash * 0x9E379349 + first.hashCode();
      if (second != null) hash = hash * 0x9E379349 + second.hashCode();
      return hash;
   }
   public boolean equals(Object o)
   {
      // An exact class match means a subclass instance never equals a plain ListenerKey.
      if (o != null && o.getClass().equals(getClass()))
      {
         ListenerKey l = (ListenerKey)o;
         return code == l.code && first.equals(l.first) &&
                (second == null ? l.second == null : second.equals(l.second));
      }
      return false;
   }
}
