package unnamed;

/**
 * An edit of a card: a user put in one of its seats. Its first is the card, its code the seat's
 * index and its second the user; the callback, if any, hears of it once it is applied.
 */
public class GameEvent extends Event
{
   public final int index;
   /**
    * May be null. It is called once the edit is applied.
    */
   final Callback callback;

   /**
    * Constructor
    * @param callback told of the event once it is applied, or null
    * @param card the card
    * @param index the seat's index
    * @param node the user, or null to empty the seat
    */
   public GameEvent(Callback callback, CardInfo card, int index, PropertyValue node)
   {
      // The seat index becomes the event's code, so code and type both hold the index.
      super(card, index, node);
      this.index = index;
      this.callback = callback;
   }

   /**
    * @return the user put in the seat, or null
    */
   public PropertyValue getNode()
   {
      return (PropertyValue)second;
   }
}
