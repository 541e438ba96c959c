/*
 * Renders each HistoryEntry in the history list as its formatted item, a dash and a short date and
 * time, and greys out entries the window says cannot be edited. Every cell has the same fixed
 * square size, taken from a UI default.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

public class EntryCellRenderer extends DefaultListCellRenderer {
    private DateFormat dateFormat;
    private final int width;
    private final HistoryWindow historyWindow;

    private EntryCellRenderer(HistoryWindow historyWindow) {
        this.historyWindow = historyWindow;
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        width = UIManager.getInt("org.garbefen.fontH");
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        HistoryEntry entry = (HistoryEntry) value;
        // A null value renders as an empty cell; otherwise the item is formatted with the default
        // Formatter and entry.time is read as epoch milliseconds.
        setText(entry == null ? "" : entry.item.format(Formatter.getDefault()) + " \u2014 " + dateFormat.format(new Date(entry.time)));
        setBackground(UIManager.getColor(selected ? "ComboBox.selectionBackground" : "org.garbefen.inputBg"));
        // The cell looks disabled when the list is disabled or when HistoryWindow.canEdit refuses
        // the entry, which includes a null entry.
        setEnabled(list.isEnabled() && historyWindow.canEdit(entry));
        return this;
    }

    public Dimension getMinimumSize() {
        return new Dimension(width, width);
    }

    public Dimension getPreferredSize() {
        // Uses the same fixed size, so every row has equal height.
        return this.getMinimumSize();
    }

    public EntryCellRenderer(HistoryWindow historyWindow, EntryComparator unused) {
        this(historyWindow);
    }
}
