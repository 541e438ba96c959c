package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The terms of a game or a game proposal: the kind of game, whether it is private, the board
 * size, the handicap and a description of the rest.
 */
public class CardInfo
{
   private final GameType type;
   private final boolean isPrivate;
   private final int size, handicap;
   private final String description;

   public CardInfo(DataInputStream in) throws IOException
   {
      type = GameType.fromCode(in.readByte());
      isPrivate = in.readBoolean();
      size = in.readByte();
      handicap = in.readByte();
      description = in.readUTF();
   }

   public GameType getType()
   {
      return type;
   }

   public boolean isPrivate()
   {
      return isPrivate;
   }

   public int getSize()
   {
      return size;
   }

   public int getHandicap()
   {
      return handicap;
   }

   public String getDescription()
   {
      return description;
   }

   /**
    * @return the terms of the proposed game, which the card holds itself
    */
   public CardInfo getProposal()
   {
      return this;
   }
}
