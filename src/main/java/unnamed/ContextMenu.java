/*
 * Extends a popup menu so that pressing its invoker while the menu is open closes it instead of
 * reopening it. attachTo records which event was being dispatched when the menu hid. It also sets
 * lastSource to the pressed component when that component is the invoker and the menu was open or
 * was hidden by this same press. showBelow and showAt refuse to show while lastSource equals the
 * target and clear it in both branches, so the suppression covers a single show call. showAt also
 * stores a data object and, when a callback is set, notifies it before showing.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ContextMenu extends JPopupMenu {
    private Callback listener;
    /**
     * Returned by getData: showBelow stores the parent component here, showAt stores whatever
     * object it was given.
     */
    private Object data = null;
    /**
     * Set by the mouse listener from attachTo and cleared by every show call, whether or not the
     * menu appears.
     */
    private Object lastSource;
    /** The event that was being dispatched when the menu was last hidden. */
    private AWTEvent hiddenBy;

    public ContextMenu() {}

    public ContextMenu(String title) {
        super(title);
    }

    public void attachTo(Component c) {
        // A press outside the open menu hides it before c's listeners hear the press, so a press
        // that hid the menu counts as made while it was visible.
        addPopupMenuListener(
            new PopupMenuListener() {
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    hiddenBy = EventQueue.getCurrentEvent();
                }
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
                public void popupMenuCanceled(PopupMenuEvent e) {}
            }
        );
        c.addMouseListener(
            new MouseAdapter() {
                public void mousePressed(MouseEvent me) {
                    // Comparing hiddenBy with the event now being dispatched, by identity, detects
                    // that this very press closed the menu.
                    if (isVisible() || hiddenBy == EventQueue.getCurrentEvent()) {
                        Object source = me.getSource();
                        if (source == getInvoker()) {
                            setLastSource(ContextMenu.this, source);
                            return;
                        }
                    }
                    // Any other press, including one on a different component, clears the
                    // suppression.
                    setLastSource(ContextMenu.this, null);
                }
            }
        );
    }


    /** Shows below the specified component. */
    public void showBelow(Component parent) {
        // Example: the menu is open below button B; a press on B hides it and sets lastSource to
        // B, then B's action calls showBelow(B), finds lastSource == B, clears it and leaves the
        // menu closed.
        if (!isVisible() && lastSource != parent) {
            lastSource = null;
            data = parent;
            setInvoker(parent);
            Dimension screenSize = parent.getToolkit().getScreenSize();
            Dimension parentSize = parent.getSize();
            Dimension menuSize = getPreferredSize();
            Point parentLoc = parent.getLocationOnScreen();
            int menuX = 0, menuY = parentSize.height;
            // Right edges are aligned only when the menu is wider than the parent, would run past
            // the screen's right edge, and its shifted left edge stays at 0 or more: parent at x
            // 900, width 100, menu 300, screen 1024 gives menuX = -200.
            if (menuSize.width > parentSize.width && parentLoc.x
                                                      + menuSize.width > screenSize.width && parentLoc.x + parentSize.width
                                                      - menuSize.width >= 0)
                // Can shift left and not spill off screen
                menuX = parentSize.width - menuSize.width;

            // The menu flips above the parent only if it would run past the bottom and there is
            // room above.
            if (parentLoc.y + menuY + menuSize.height > screenSize.height
                    && parentLoc.y - menuSize.height >= 0)
                // Can shift up and not spill off screen
                menuY = -menuSize.height;
            super.show(parent, menuX, menuY);
        } else {
            lastSource = null;
        }
    }

    /**
     * Routes Swing's standard show through showAt with the parent as data, so every show gets the
     * same suppression and callback.
     */
    public void show(Component parent, int x, int y) {
        showAt(parent, x, y, parent);
    }

    public void showAt(Component parent, int x, int y, Object data) {
        // The isShowing check matters because getLocationOnScreen throws for a component that is
        // not on screen.
        if (!isVisible() && lastSource != parent && parent.isShowing()) {
            lastSource = null;
            this.data = data;
            setInvoker(parent);
            Dimension screenSize = parent.getToolkit().getScreenSize();
            Dimension menuSize = getPreferredSize();
            Point parentLoc = parent.getLocationOnScreen();
            // Overflow moves the menu by its full size to the other side of the point, e.g. a
            // point at screen x 950 with a 200-wide menu on a 1024 screen puts its left edge at
            // 750.
            if (parentLoc.x + x + menuSize.width > screenSize.width)
                x -= menuSize.width;
            if (parentLoc.y + y + menuSize.height > screenSize.height)
                y -= menuSize.height;
            // The callback hears about the menu, with the data in the event, before the menu
            // appears.
            if (listener != null)
                listener.handle(new Event(this, 0, data));
            super.show(parent, x, y);
        } else {
            lastSource = null;
        }
    }

    public Object getData() {
        return data;
    }

    /**
     * Static setter used by the anonymous mouse listener; it returns the source it stored.
     */
    public static Object setLastSource(ContextMenu context, Object source) {
        context.lastSource = source;
        return source;
    }
}
