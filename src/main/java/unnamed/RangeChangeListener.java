/*
 * Shared by HistoryWindow's year and month combo boxes: any selection change recomputes the month
 * range and reloads the listed entries.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RangeChangeListener implements ActionListener {
    private final HistoryWindow historyWindow;

    public RangeChangeListener(HistoryWindow historyWindow) {
        this.historyWindow = historyWindow;
    }

    public void actionPerformed(ActionEvent event) {
        historyWindow.updateRange();
    }
}
