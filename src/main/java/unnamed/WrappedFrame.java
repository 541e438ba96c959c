package unnamed;

/**
 * A module's window that belongs to another frame and shows beside it.
 */
public class WrappedFrame extends BaseFrame2
{
   protected final BaseFrame2 owner;

   public WrappedFrame(BaseFrame2 owner)
   {
      // The owner is passed on, and kept here for subclasses.
      super(null, owner);
      this.owner = owner;
   }
}
