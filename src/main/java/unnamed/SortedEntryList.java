package unnamed;

import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list kept in the order of a comparator, which a JList can show. Changes show after
 * refresh.
 */
public class SortedEntryList extends ArrayList implements ListModel
{
   private final Comparator comparator;
   /**
    * Notified only by refresh, not by the ArrayList methods, so changes stay unseen until then.
    */
   private final ArrayList listeners = new ArrayList();

   public SortedEntryList(Comparator comparator)
   {
      this.comparator = comparator;
   }

   /**
    * Sort the list and tell the views that it changed
    */
   public void refresh()
   {
      sort(comparator);
      // Marks the whole list as changed; an empty list gives the range 0 to 0.
      ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, size() - 1));
      // Iterates a copy, so a listener may remove itself while being told.
      for (Object l : listeners.toArray()) ((ListDataListener)l).contentsChanged(e);
   }

   public int getSize()
   {
      return size();
   }

   public Object getElementAt(int index)
   {
      return get(index);
   }

   public void addListDataListener(ListDataListener l)
   {
      listeners.add(l);
   }

   public void removeListDataListener(ListDataListener l)
   {
      listeners.remove(l);
   }
}
