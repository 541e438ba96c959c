package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a window, such as the history window, which also unregisters its store listener.
 */
public class DisposeListener implements ActionListener {
    private final BaseFrame2 window;

    public DisposeListener(BaseFrame2 window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent event) {
        window.dispose();
    }
}
