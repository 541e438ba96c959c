/*
 * Store listener for HistoryWindow: on event code 111 or 112 it brings the window's entry list
 * back in line with the store, and it ignores all other codes.
 */
package unnamed;

public class ClosedListener implements Callback {
    private final HistoryWindow historyWindow;

    public ClosedListener(HistoryWindow historyWindow) {
        this.historyWindow = historyWindow;
    }

    public void handle(ListenerKey key) {
        if (key.code != 111) {
            if (key.code != 112)
                return;
        }
        HistoryWindow.reloadEntries(historyWindow);
    }
}
