package unnamed;

import java.util.ArrayList;

/**
 * A list that holds each object once.
 */
public class UniqueList extends ArrayList
{
   /**
    * @return true if the object was not in the list and is added
    */
   public boolean add(Object o)
   {
      // contains uses equals, so an equal object counts as present. A duplicate leaves the list
      // unchanged and returns false.
      return !contains(o) && super.add(o);
   }
}
