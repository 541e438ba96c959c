package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class OptionsDialog$1 extends WindowAdapter {
    private final OptionsDialog dialog;

    public OptionsDialog$1(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent windowEvent) {
        OptionsDialog.onClose(dialog);
    }
}
