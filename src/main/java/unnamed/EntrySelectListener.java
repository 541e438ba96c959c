/*
 * On a list selection, passes the selected HistoryEntry from key.second to the history window,
 * which loads it or shows an access notice.
 */
package unnamed;

public class EntrySelectListener implements Callback {
    private final HistoryWindow historyWindow;

    public EntrySelectListener(HistoryWindow historyWindow) {
        this.historyWindow = historyWindow;
    }

    public void handle(ListenerKey key) {
        HistoryWindow.removeEntryFrom(historyWindow, (HistoryEntry) key.second);
    }
}
