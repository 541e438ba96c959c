/*
 * Keeps a text area in step with property 24 of the Controller's nodes. It listens to the
 * controller only while shown, reloads the text when the current node switches, and writes edits
 * back on that switch or on saveCurrent. When it writes, it records the holder in savedHolder, so
 * the change event that comes back is ignored instead of overwriting the text area.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scrollable text area for property 24 of the controller's current holder. Edits are written back
 * when the current node changes or saveCurrent runs.
 */
public class NoteEditor extends JScrollPane implements Callback {
    private final Controller controller;
    private final JTextArea textArea = new JTextArea();
    private PropertyHolder savedHolder;

    public NoteEditor(Controller controller, boolean editable) {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_NEVER);
        setMinimumSize(new Dimension(20, 20));
        setPreferredSize(new Dimension(20, 20));
        setViewportView(textArea);
        this.controller = controller;
        textArea.setEditable(editable);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
    }

    public void removeNotify() {
        // Listening stops when the component leaves the displayable hierarchy and starts again in
        // addNotify, which also reads the current text afresh.
        controller.removeListener(this);
        super.removeNotify();
    }

    public void addNotify() {
        controller.addListener(this);
        this.textArea.setText(this.textFor(controller.getCurrent()));
        super.addNotify();
    }

    public void handle(ListenerKey key) {
        // Code 7 is a node switch: the text is first saved to the node whose index is in
        // key.second, then the holder in key.first is shown, scrolled to the top.
        if (key.code == 7) {
            saveText(controller.getNode(((Integer) key.second).intValue()));
            PropertyHolder holder = (PropertyHolder) key.first;
            textArea.setText(this.textFor(holder));
            textArea.setCaretPosition(0);
            savedHolder = null;
        } else if (key.first == controller.getCurrent() && key.second != null) {
            // Skip the echo of a change this editor made itself
            if (savedHolder == key.first)
                savedHolder = null;
            else
                switch (key.code) {
                    case 0:
                    case 1:
                        if (((Property) key.second).type == 24)
                            textArea.setText(key.code == 1 ? "" : ((Property) key.second).getText());
                        break;
                    case 2:
                        Property property = (Property) key.second;
                        if (property.type == 24)
                            this.textArea.append(property.getText());
                }
        }
    }

    public void saveCurrent() {
        this.saveText(controller.getCurrent());
    }

    private void saveText(PropertyHolder holder) {
        if (this.textArea.isEditable()) {
            String current = this.textArea.getText();
            // Nothing is written when the text matches the holder's current note. savedHolder is
            // set before the write, so the event that results is seen as this editor's own.
            if (!current.equals(this.textFor(holder))) {
                this.savedHolder = holder;
                // Whitespace-only text removes property 24 instead of storing it.
                if (current.trim().length() > 0)
                    holder.setProperty(new Property(24, current));
                else
                    holder.removeProperty(24);
            }
        }
    }

    private String textFor(PropertyHolder holder) {
        Property property = holder.getProperty(24);
        String string = property == null ? "" : property.getText();
        // A read-only editor shows a placeholder for an empty note; saveText never writes it back
        // because it returns early when the area is not editable.
        if (string.length() == 0 && !this.textArea.isEditable())
            return Strings.get(-451068494);
        return string;
    }
}
