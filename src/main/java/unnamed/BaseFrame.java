package unnamed;

/**
 * A window of the program that belongs to an owner window and hosts game frames: a frame shown
 * in it attaches to its host, which takes the frame out when the frame closes.
 */
public abstract class BaseFrame extends BaseFrame2
{
   private final BaseFrame host;

   /**
    * Constructor
    * @param titleId the text id of the title
    * @param owner the window it belongs to, which it first appears over
    * @param host the window that hosts its game frames, or null for this one
    */
   public BaseFrame(int titleId, OwnerFrame owner, BaseFrame host)
   {
      super(Strings.get(titleId), owner);
      // A null host makes the window its own host, so getHost never returns null and game frames
      // shown here attach to this window.
      this.host = host == null ? this : host;
   }

   public BaseFrame getHost()
   {
      return host;
   }

   /**
    * Take out a game frame that closed
    * @param f the frame
    */
   public abstract void removeTab(GameFrame f);
}
