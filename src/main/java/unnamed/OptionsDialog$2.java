package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class OptionsDialog$2 implements ActionListener {
    private final OptionsDialog dialog;

    public OptionsDialog$2(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        OptionsDialog.setMode(dialog, ((JComboBox) actionEvent.getSource()).getSelectedIndex() == 1);
    }
}
