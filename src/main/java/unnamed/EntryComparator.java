/*
 * Orders HistoryEntry objects by ascending time; it is the sort rule of the history window's entry
 * list.
 */
package unnamed;

import java.util.Comparator;

public class EntryComparator implements Comparator {
    private final HistoryWindow historyWindow;

    public EntryComparator(HistoryWindow historyWindow) {
        this.historyWindow = historyWindow;
    }

    public int compare(Object o1, Object o2) {
        HistoryEntry entry1 = (HistoryEntry) o1;
        HistoryEntry entry2 = (HistoryEntry) o2;
        // Compares explicitly instead of subtracting, since the difference of two long times cast
        // to int could overflow and flip the sign.
        return entry1.time > entry2.time ? 1 : entry1.time == entry2.time ? 0 : -1;
    }
}
