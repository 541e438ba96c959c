/*
 * Draws a clickable icon button and turns mouse events into calls on a ClickHandler tied to a
 * BoardPoint. Entry, press and release each ask the handler for a hover state, kept in
 * buttonState, where 2 means neutral. paint folds that state and the widget's flag bits into one
 * mask and hands it to a Renderer cached per size. A click reaches the handler only when a press
 * and its release both happen while the pointer is over the widget. Every handler call also checks
 * that the parent container is enabled, so the widget must sit in a parent before mouse events
 * arrive.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.UIManager;

public class ButtonWidget extends Component implements MouseListener {
    private boolean hovered;
    private boolean pressed = false;
    private int idleState = 2;
    private int iconIndex = 2;
    /**
     * Hover state from the handler; 2 is neutral, and paint adds mask bit 512 for state 0, 1024
     * for state 1 and 1 for state 3.
     */
    private int buttonState = 2;
    /**
     * Bit set: 2 marks that label is shown, and 256 is drawn only while the preference under
     * PREF_KEY is on (default true).
     */
    private int flags = 0;
    private String label = null;
    /**
     * Read once when the widget is created, not on each paint.
     */
    private final int fontHeight = Renderer.getFontHeight();
    private int colorIndex;
    public final BoardPoint handleOwner;
    private ClickHandler clickHandler = null;
    /**
     * Time of the last real mouse entry; mouseEntered(null) leaves it unchanged, so the
     * quick-click window is not restarted by setClickHandler.
     */
    private long enterTime = 0L;
    private Renderer renderer = null;
    public static String PREF_KEY = "i?AA3|zy";

    public ButtonWidget(BoardPoint handleOwner, int idleState, int iconIndex, int colorIndex) {
        this.iconIndex = iconIndex;
        this.handleOwner = handleOwner;
        this.addMouseListener(this);
        this.colorIndex = colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void clearRenderCache() {
        this.renderer = null;
    }

    public void paint(Graphics g) {
        // The icon size leaves room for the margin: with a marginRatio of 0.25, a width of 50
        // gives floor(50 / 1.25) = 40.
        int h = (int) Math.floor(getSize().width / (1.0 + Renderer.marginRatio));
        // The renderer is rebuilt only when the size changes or clearRenderCache has dropped it.
        if (this.renderer == null || this.renderer.size != h)
            this.renderer = Renderer.forSize(h);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2.setColor(Color.black);
        // Works on a copy, so neither the preference nor the hover bits change the stored flags.
        int m = this.flags;
        if ((m & 256) != 0 && !Preferences.getBoolean(PREF_KEY, true))
            m &= ~256;
        switch (buttonState) {
            case 0:
                m |= 512;
                break;
            case 1:
                m |= 1024;
                break;
            case 3:
                m |= 1;
        }
        this.renderer.draw(g2, this.iconIndex, m, fontHeight, label, colorIndex);
    }

    public Dimension getMinimumSize() {
        return new Dimension(5, 5);
    }

    public Dimension getPreferredSize() {
        // Square, sized from an integer UI default.
        int h = UIManager.getInt("org.garbefen.fontH");
        return new Dimension(h, h);
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
        // Reruns the entry logic without an event, so a pointer already over the widget gets the
        // new handler's hover state at once; modifiers count as 0 in that case.
        if (hovered && !pressed)
            mouseEntered(null);
    }

    public void mouseClicked(MouseEvent mouseEvent) {
    }

    public void mousePressed(MouseEvent event) {
        // When the handler asks for it, a press within 250 ms of the pointer entering is refused
        // with a warning. enterTime is set on entry, not on click.
        if (clickHandler != null && clickHandler.rejectsQuickClicks() && getParent().isEnabled() && System.currentTimeMillis() <= enterTime + 250L) {
            // A refused press does not set pressed, so the matching release reports no click.
            if (clickHandler != null && clickHandler.rejectsQuickClicks() && getParent().isEnabled())
                Strings.warnQuickClick();
        } else {
            // mouseReleased needs this flag before it will report a click.
            pressed = true;
            if (clickHandler != null && getParent().isEnabled()) {
                int oldButtonState = buttonState;
                int modifiers = event.getModifiers();
                // The handler may change the look while the button is held, based on the event
                // modifiers and on whether Shift or Caps Lock counts as active.
                buttonState = clickHandler.hoverState(this.handleOwner, modifiers, isModifierActive(modifiers));
                if (buttonState != oldButtonState)
                    repaint();
                if (buttonState != 2)
                    return;
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
        // Read before clearing, so a release without an accepted press on this widget does not
        // fire.
        boolean wasPressed = pressed;
        pressed = false;
        int modifiers = event.getModifiers();
        boolean modifierActive = isModifierActive(modifiers);
        if (hovered && wasPressed && clickHandler != null && getParent().isEnabled())
            clickHandler.clicked(handleOwner, event.getModifiers(), modifierActive);
        int oldState = buttonState;
        // Reset to neutral first; the handler is asked again only if the pointer is still over the
        // widget.
        buttonState = 2;
        if (hovered && clickHandler != null && getParent().isEnabled())
            buttonState = clickHandler.hoverState(handleOwner, modifiers, modifierActive);
        if (buttonState != oldState)
            repaint();
    }

    public void mouseEntered(MouseEvent event) {
        hovered = true;
        if (event != null)
            enterTime = System.currentTimeMillis();
        int oldState = buttonState;
        buttonState = 2;
        if (clickHandler != null && getParent().isEnabled()) {
            int modifier = event == null ? 0 : event.getModifiers();
            buttonState = clickHandler.hoverState(handleOwner, modifier, isModifierActive(modifier));
        }
        if (oldState != buttonState)
            repaint();
    }

    public void mouseExited(MouseEvent event) {
        hovered = false;
        if (buttonState != 2) {
            buttonState = 2;
            repaint();
        }
    }

    public void setIconIndex(int iconIndex) {
        if (iconIndex != this.iconIndex) {
            this.iconIndex = iconIndex;
            repaint();
        }
    }

    // Clears every flag except 0x1, 0x200 and 0x400
    public void clearSpecialFlags() {
        // -1538 is ~1537, and 1537 = 1 + 512 + 1024. Bit 2 is cleared too, so getText returns null
        // afterwards even though label keeps its text.
        clearFlags(-1538);
    }

    public boolean clearFlags(int mask) {
        // Repaints and returns true only when at least one masked bit was set; otherwise nothing
        // changes.
        if ((flags & mask) != 0) {
            flags &= ~mask;
            repaint();
            return true;
        } else
            return false;
    }

    public final int getIconIndex() {
        return iconIndex;
    }

    public final int getFlags() {
        return flags;
    }

    public String getText() {
        if ((flags & 2) == 0)
            return null;
        else
            return label;
    }

    public boolean setFlags(int flags) {
        // True only if a requested bit was missing: with flags 2, a request of 3 adds bit 1 and
        // repaints, while a request of 2 returns false.
        if ((this.flags & flags) != flags) {
            this.flags |= flags;
            repaint();
            return true;
        } else
            return false;
    }

    public final void setText(String text) {
        // Once flag 2 is set, text must be non-null because equals is called on it; an equal label
        // skips the repaint.
        if ((flags & 2) == 0 || !text.equals(label)) {
            label = text;
            flags |= 2;
            repaint();
        }
    }

    private boolean isModifierActive(int modifiers) {
        try {
            // Shift (mask 1) counts as the modifier. Caps Lock also counts if the
            // handler allows it and the parent is enabled.
            return (modifiers & 1) != 0 || clickHandler != null && clickHandler.allowsCapsLock() && getParent().isEnabled() && getToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        } catch (UnsupportedOperationException e) {
            // getLockingKeyState throws this on toolkits that cannot report lock keys, and Caps
            // Lock then simply does not count.
            return false;
        }
    }

    public boolean isFocusTraversable() {
        // Keeps the button out of keyboard focus traversal.
        return false;
    }
}
