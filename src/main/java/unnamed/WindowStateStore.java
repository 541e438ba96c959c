/*
 * Saves and restores a window's extended state in Preferences under its window key plus 'f', and
 * passes windows that are not fully maximized on to the base store.
 */
package unnamed;

import java.awt.Frame;

public class WindowStateStore extends BaseStateStore {
    public WindowStateStore() {
        new BaseFrame2().getExtendedState();
    }

    public boolean restoreState(BaseFrame2 window) {
        String windowKey = window.getWindowKey();
        if (windowKey == null)
            return true;
        else {
            // Defaults to 0, the normal state.
            int state = Preferences.getInt(windowKey + 'f', 0);
            window.setExtendedState(state);
            // False when the restored state is maximized both ways; Frame.MAXIMIZED_BOTH is 6.
            return (state & Frame.MAXIMIZED_BOTH) == 0;
        }
    }

    public void saveState(BaseFrame2 window) {
        String windowKey = window.getWindowKey();
        if (windowKey != null) {
            int state = window.getExtendedState();
            // A minimized window is not recorded: a state of 6 is stored, but 7, which includes
            // ICONIFIED, stores nothing.
            if ((state & Frame.ICONIFIED) == 0) {
                Preferences.putInt(windowKey + 'f', state);
                // The base store saves only when the window is not fully maximized.
                if ((state & Frame.MAXIMIZED_BOTH) == 0)
                    super.saveState(window);
            }
        }
    }
}
