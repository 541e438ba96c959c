package unnamed;

import java.awt.Rectangle;

/**
 * Keeps the bounds of windows in the preferences, under each window's key.
 */
public class BaseStateStore
{
   public void saveState(BaseFrame2 window)
   {
      Rectangle r = window.getBounds();
      String key = window.getWindowKey();
      // Kept under the window key with 'b' appended, as "x,y,width,height", for example
      // "10,20,800,600".
      Preferences.putString(key + 'b', r.x + "," + r.y + "," + r.width + "," + r.height);
   }

   /**
    * Give a window the bounds it had when it was last saved
    * @param window the window
    * @return false when none were saved
    */
   public boolean restoreBounds(BaseFrame2 window)
   {
      String bounds = Preferences.getString(window.getWindowKey() + 'b', null);
      if (bounds == null) return false;
      // Expects the four comma-separated integers that saveState writes. A value in any other form
      // makes parsing throw.
      String[] parts = bounds.split(",");
      window.setBounds(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                       Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
      return true;
   }
}
