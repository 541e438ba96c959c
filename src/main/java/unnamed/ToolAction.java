package unnamed;

/**
 * What a board tool does with the pointer. The special keys are bit 1 for shift and bit 2 for
 * control; the alternate flag is set for a button other than the first.
 */
public interface ToolAction
{
   /**
    * @return true if the tool takes no clicks
    */
   boolean isReadOnly();

   /**
    * @return true if the tool sets up stones
    */
   boolean isSetupTool();

   /**
    * @param point the point under the pointer
    * @param specialKey the special keys held
    * @param alternate true for a button other than the first
    * @return the colour of the stone to show there, 2 if a click would do nothing, or 3 if it
    *         would do something else
    */
   int getPreview(Point point, int specialKey, boolean alternate);

   /**
    * @param point the point clicked, or Point.NONE off the board
    * @param specialKey the special keys held
    * @param alternate true for a button other than the first
    */
   void click(Point point, int specialKey, boolean alternate);
}
