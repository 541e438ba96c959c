package unnamed;

/**
 * Decides how a ButtonWidget looks under the pointer and receives its clicks.
 */
public interface ClickHandler
{
   /**
    * @return true if Caps Lock counts as the modifier
    */
   boolean allowsCapsLock();

   /**
    * @return true if a press just after the pointer arrives is refused
    */
   boolean rejectsQuickClicks();

   /**
    * @param owner the widget's place
    * @param modifiers the mouse event's modifiers
    * @param modifierActive true while Shift (or Caps Lock) is down
    * @return the widget's state: 0 or 1 for a preview, 2 for idle, 3 for pressed
    */
   int hoverState(BoardPoint owner, int modifiers, boolean modifierActive);

   /**
    * The widget was clicked
    * @param owner the widget's place
    * @param modifiers the mouse event's modifiers
    * @param modifierActive true while Shift (or Caps Lock) is down
    */
   void clicked(BoardPoint owner, int modifiers, boolean modifierActive);
}
