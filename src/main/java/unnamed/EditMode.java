package unnamed;

/**
 * The step a card's editor is at. Its code picks what the rules panel allows: 3 a new proposal
 * is made, 4 someone's proposal is answered, 6 the card is offered, and it is posted once.
 */
public class EditMode
{
   /**
    * The constructor is private, so these three are the only instances and can be compared by
    * identity.
    */
   public static final EditMode PROPOSING = new EditMode(3), ANSWERING = new EditMode(4),
      OFFERED = new EditMode(6);

   public final int code;

   private EditMode(int code)
   {
      this.code = code;
   }
}
