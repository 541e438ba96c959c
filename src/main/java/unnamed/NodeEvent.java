package unnamed;

/**
 * The signed-in user taking a seat of a card. It is final when the editor is frozen or the user
 * has already posted a card in the session.
 */
public class NodeEvent extends GameEvent
{
   private final boolean last;

   /**
    * Constructor
    * @param store the store, whose user takes the seat
    * @param callback told of the event once it is applied, or null
    * @param frozen whether the editor is frozen
    * @param card the card
    * @param index the seat's index
    * @param session the card's session
    */
   public NodeEvent(AnnotationStore store, Callback callback, boolean frozen, CardInfo card, int index, CardSession session)
   {
      super(callback, card, index, store.getState());
      // Decided once, here: a card the user posts later does not change it.
      last = frozen || session.getCard(store.getState().id) != null;
   }

   public boolean isFinal()
   {
      return last;
   }
}
