package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a window, such as the history window, which also unregisters its store listener.
 */
public class DisposeListener implements ActionListener {
    private final BaseFrame2 history;

    public DisposeListener(BaseFrame2 history) {
        this.history = history;
    }

    public void actionPerformed(ActionEvent event) {
        history.dispose();
    }
}
