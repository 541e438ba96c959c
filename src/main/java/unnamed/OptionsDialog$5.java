package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsDialog$5 implements ActionListener {
    private final JCheckBox checkBox;
    private final AnnotationStore store;
    private final int index;
    private final PropertyValue value;
    private final OptionsDialog owner;

    public OptionsDialog$5(OptionsDialog owner, JCheckBox checkBox, AnnotationStore store, int index, PropertyValue value) {
        this.owner = owner;
        this.checkBox = checkBox;
        this.store = store;
        this.index = index;
        this.value = value;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (checkBox.isSelected()) {
            store.enable(index, value.id);
        } else {
            store.disable(index, value.id);
        }
    }
}
