package unnamed;

import java.util.HashMap;

/**
 * The cards about one proposal: the proposal's own card, and a card per user who sent one, by
 * user id. Cards are posted to the server through the store.
 */
public class CardSession
{
   private final AnnotationStore store;
   private final CardInfo card;
   /**
    * Keyed by boxed user id. A card stored as null reads back the same as no card.
    */
   private final HashMap cards = new HashMap();

   /**
    * Constructor
    * @param store the store
    * @param card the proposal's card
    */
   public CardSession(AnnotationStore store, CardInfo card)
   {
      this.store = store;
      this.card = card;
   }

   public CardInfo getCurrentCard()
   {
      return card;
   }

   /**
    * @param id a user's id
    * @return the card the user sent, or null
    */
   public CardInfo getCard(int id)
   {
      return (CardInfo)cards.get(new Integer(id));
   }

   /**
    * @param id a user's id
    * @param card the card the user sent, or null for none
    */
   public void setCard(int id, CardInfo card)
   {
      cards.put(new Integer(id), card);
   }

   /**
    * Send a card to the server
    * @param opcode the message's opcode
    * @param card the card
    */
   public void post(short opcode, CardInfo card)
   {
      // Sent with id 0 rather than a record's id.
      OutboundMessage msg = new OutboundMessage(opcode, 0);
      card.write(msg);
      store.send(msg);
   }

   /**
    * @return true while the proposal's second seat is free for anyone
    */
   public boolean allowsAll()
   {
      // Index 1 is the second player's seat in seat order.
      return card.getChild(1).getValue() == null;
   }
}
