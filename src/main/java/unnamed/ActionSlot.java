package unnamed;

/**
 * Holds the one window that an action last opened; a new one replaces and closes the old.
 */
public class ActionSlot
{
   private BaseFrame2 window;

   public void set(BaseFrame2 window)
   {
      // Setting the same window again keeps it open. Setting null closes the old window and
      // empties the slot.
      if (this.window != null && this.window != window) this.window.dispose();
      this.window = window;
   }

   public BaseFrame2 get()
   {
      return window;
   }
}
