package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A proposal in the server's game list: a user offers a game on the terms of its card, with a
 * description of their own.
 */
public class NodeItem extends ListItem
{
   private final String description;

   /**
    * Read the terms, the creator, the description and the rest of the card
    * @param in the stream, after the item's type
    * @param context the users known so far
    * @throws IOException on stream failure
    */
   public NodeItem(DataInputStream in, ParseContext context) throws IOException
   {
      super(GameTypes.NODE, in);
      // The creator follows the terms, then the description, then the rest of the card; the order
      // is the stream's.
      roles[Column.OWNER.code] = context.readUser(in);
      description = in.readUTF();
      getInfo().readProposal(in, context);
      // Set after readProposal, so the creator fills the first seat whatever was read for it.
      getInfo().getChild(0).setValue(roles[Column.OWNER.code]);
   }

   /**
    * @return the proposal's card, with its creator in the first seat
    */
   public CardInfo getCard()
   {
      return getInfo();
   }

   public String getDescription()
   {
      return description;
   }
}
