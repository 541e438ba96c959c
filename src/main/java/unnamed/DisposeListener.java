package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the history window, which also unregisters its store listener.
 */
public class DisposeListener implements ActionListener {
    private final HistoryWindow history;

    public DisposeListener(HistoryWindow history) {
        this.history = history;
    }

    public void actionPerformed(ActionEvent event) {
        history.dispose();
    }
}
