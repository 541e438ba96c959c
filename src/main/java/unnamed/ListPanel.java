package unnamed;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A scrolled list of a model's items. Choosing an item tells the select listeners, with the
 * item as the event's data.
 */
public class ListPanel extends JScrollPane
{
   private final JList list;
   private Callback selectListeners;

   /**
    * Constructor
    * @param renderer draws the items
    * @param rows how many rows show
    * @param model the items
    */
   public ListPanel(ListCellRenderer renderer, int rows, ListModel model)
   {
      list = new JList(model);
      list.setCellRenderer(renderer);
      list.setVisibleRowCount(rows);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            Object item = list.getSelectedValue();
            if (!e.getValueIsAdjusting() && item != null && selectListeners != null)
               selectListeners.handle(new Event(ListPanel.this, 0, item));
         }
      });
      setViewportView(list);
   }

   public void addSelectListener(Callback listener)
   {
      selectListeners = ListenerSet.combine(selectListeners, listener);
   }

   public JList getList()
   {
      return list;
   }
}
