package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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
   /** Whether the selection changed since the mouse was last pressed */
   private boolean changed;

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
      // Single selection, so getSelectedValue is the one chosen item.
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // While a drag is still moving the selection nothing is reported; only the settled
            // choice is.
            if (e.getValueIsAdjusting()) return;
            // Marks that this press changed the selection, so the release does not report it a
            // second time.
            changed = true;
            Object item = list.getSelectedValue();
            // A selection that was cleared is not reported.
            if (item != null && selectListeners != null)
               selectListeners.handle(new Event(ListPanel.this, 0, item));
         }
      });
      // A choice that changes no selection, a click on the chosen item or on the one that took
      // its row since, is handed on all the same
      list.addMouseListener(new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            changed = false;
         }

         public void mouseReleased(MouseEvent e)
         {
            int i = list.locationToIndex(e.getPoint());
            // Only a left click inside the chosen item's cell counts; a click below the last row
            // maps to that row but falls outside its bounds.
            if (!changed && i >= 0 && list.isSelectedIndex(i) && e.getButton() == MouseEvent.BUTTON1
                && list.getCellBounds(i, i).contains(e.getPoint()) && selectListeners != null)
               selectListeners.handle(new Event(ListPanel.this, 0, list.getSelectedValue()));
         }
      });
      setViewportView(list);
   }

   public void addSelectListener(Callback listener)
   {
      // Each call adds a listener to those already set.
      selectListeners = ListenerSet.combine(selectListeners, listener);
   }

   public JList getList()
   {
      return list;
   }
}
