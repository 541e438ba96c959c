package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list of items as the server sent it, which a list shows as its model.
 */
public class ItemList extends AbstractListModel
{
   private final ArrayList items = new ArrayList();

   public void add(Object item)
   {
      items.add(item);
   }

   public List getItems()
   {
      // The list itself is returned, so a change made through it changes the model.
      return items;
   }

   public int getSize()
   {
      return items.size();
   }

   public Object getElementAt(int index)
   {
      return items.get(index);
   }
}
