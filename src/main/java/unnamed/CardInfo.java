package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import org.garbefen.go.Rules;

/**
 * The terms of a game or a game proposal: the kind of game, whether it is private, its rules
 * (board size, handicap, komi) and a description of the rest. As a card that is edited it is a
 * node whose children are its seats (EditNode), one per player's column, and it has the user
 * who sends it.
 */
public class CardInfo extends GameNode
{
   private GameType type;
   private final boolean isPrivate;
   private final String description;
   private PropertyValue sender;
   /**
    * editable: others may change the card; modified: the colours are not chosen, so the game is
    * even; unset: the rules are still those the card came with.
    */
   private boolean editable = true, modified, unset = true;

   public CardInfo(DataInputStream in) throws IOException
   {
      this(in, null);
   }

   /**
    * Read a card's terms, laid out as in the server's game list
    * @param source the terms
    * @param tree the tree the card goes in, or null for a tree of its own
    * @throws IOException on malformed terms
    */
   public CardInfo(byte[] source, GameTree tree) throws IOException
   {
      this(new DataInputStream(new ByteArrayInputStream(source)), tree);
   }

   private CardInfo(DataInputStream in, GameTree tree) throws IOException
   {
      // A card given no tree gets a fresh tree of its own.
      super(tree != null ? tree : new GameTree(), null);
      // Read in game-list order: type, private flag, size, handicap, description. write sends
      // these five first in the same order.
      type = GameType.fromCode(in.readByte());
      isPrivate = in.readBoolean();
      // super.setRules is used so that reading leaves unset true. The override here would mark the
      // rules as chosen. The same holds at 872 and 886.
      super.setRules(new Rules(in.readByte()));
      getRules().setHandicap(in.readByte());
      description = in.readUTF();
      addSeats();
   }

   /**
    * A fresh public card on a 19 board with empty seats
    * @param type its type
    */
   public CardInfo(GameType type)
   {
      super(new GameTree(), null);
      this.type = type;
      isPrivate = false;
      description = "";
      super.setRules(new Rules(19));
      addSeats();
   }

   /**
    * A copy of a card, seats and all
    * @param card the card
    */
   public CardInfo(CardInfo card)
   {
      super(new GameTree(), null);
      type = card.type;
      isPrivate = card.isPrivate;
      description = card.description;
      // Only size, handicap and komi are copied into new Rules, so changing the copy's rules
      // leaves the original's alone.
      super.setRules(copy(card.getRules()));
      sender = card.sender;
      editable = card.editable;
      modified = card.modified;
      unset = card.unset;
      // Each seat is rebuilt under the copy with the same column, default and value, so the seat
      // nodes are new but the users they hold are the same objects.
      for (int i = 0; i < card.getChildren().size(); i++)
      {
         EditNode seat = card.getChild(i);
         new EditNode(this, seat.getColumn(), seat.getDefault()).setValue(seat.getValue());
      }
   }

   private static Rules copy(Rules rules)
   {
      Rules r = new Rules(rules.getSize());
      r.setHandicap(rules.getHandicap());
      r.setKomi(rules.getKomi());
      return r;
   }

   /**
    * The players' columns in seat order: the first player's, the second's, then their partners'
    * where the type has them, each in the column after its player's; a type without partners
    * drops their seats
    */
   private void addSeats()
   {
      // Seats only appear in order: the two players first, then, for a partnered type, each
      // partner in the column code after its player's. Partners are added only when exactly two
      // seats exist, so calling this again adds none.
      if (getChildren().isEmpty())
      {
         new EditNode(this, Column.PLAYER_A, null);
         new EditNode(this, Column.PLAYER_B, null);
      }
      if (type.hasSlot(Column.PARTNER_A) && getChildren().size() == 2)
      {
         new EditNode(this, (Column)TypeCode.byCode(getChild(0).getColumn().code + 1), null);
         new EditNode(this, (Column)TypeCode.byCode(getChild(1).getColumn().code + 1), null);
      }
      while (!type.hasSlot(Column.PARTNER_A) && getChildren().size() > 2) getChildren().remove(2);
   }

   /**
    * Read the rest of a proposal's card as the server lists it: the komi, the colour choice and
    * each seat's column code and user
    * @param in the stream
    * @param context the users known so far
    * @throws IOException on stream failure
    */
   public void readProposal(DataInputStream in, ParseContext context) throws IOException
   {
      // Komi is set on the current rules directly, so unset does not change.
      getRules().setKomi(in.readFloat());
      modified = in.readBoolean();
      // The seats read here replace all others, without the checks of addSeats. The count is a
      // signed byte, so a count of 0 or less leaves the card with no seats.
      getChildren().clear();
      for (int i = in.readByte(); i > 0; i--)
      {
         Column column = (Column)TypeCode.byCode(in.readByte());
         new EditNode(this, column, context.readUser(in));
      }
   }

   public GameType getType()
   {
      return type;
   }

   /**
    * Take another type, and the seats of its players
    */
   public void setType(GameType type)
   {
      this.type = type;
      addSeats();
   }

   public boolean isPrivate()
   {
      return isPrivate;
   }

   public int getSize()
   {
      return getRules().getSize();
   }

   public int getHandicap()
   {
      return getRules().getHandicap();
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

   public EditNode getChild(int i)
   {
      return (EditNode)super.getChild(i);
   }

   /**
    * Take rules chosen for the card
    */
   public void setRules(Rules rules)
   {
      super.setRules(rules);
      unset = false;
   }

   public boolean isUnset()
   {
      return unset;
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean editable)
   {
      this.editable = editable;
   }

   public boolean isModified()
   {
      return modified;
   }

   public void setModified(boolean modified)
   {
      this.modified = modified;
   }

   /**
    * @param sender the user who sends the card, or null
    */
   public void setValue(PropertyValue sender)
   {
      this.sender = sender;
   }

   /**
    * Hang the card under another node, or under none, and give it the user who sends it
    */
   public void setParent(GameNode parent, PropertyValue sender)
   {
      // The card is unlinked from its old parent first, so it never sits in two child lists. A
      // null parent leaves it detached.
      if (this.parent != null) this.parent.getChildren().remove(this);
      this.parent = parent;
      if (parent != null) parent.getChildren().add(this);
      this.sender = sender;
   }

   /**
    * Write the card for the server: the terms as in the game list, the komi, whether the game
    * is even (modified), then each seat's column code and user id (0 for none)
    * @param msg the message
    */
   public void write(OutboundMessage msg)
   {
      msg.write(type.code);
      msg.writeBoolean(isPrivate);
      msg.write(getSize());
      msg.write(getHandicap());
      msg.writeUTF(description);
      // From here on the order matches readProposal: komi, colour choice, seat count, then a
      // column code and user per seat. Users are written as ids.
      msg.writeFloat(getRules().getKomi());
      msg.writeBoolean(modified);
      List seats = getChildren();
      msg.write(seats.size());
      for (int i = 0; i < seats.size(); i++)
      {
         msg.write(getChild(i).getColumn().code);
         // An empty seat is sent as user id 0.
         msg.writeInt(getChild(i).getValue() == null ? 0 : getChild(i).getValue().id);
      }
   }

   /**
    * Cards are equal when their type, rules, colour choice and seats are
    */
   public boolean equals(Object o)
   {
      if (!(o instanceof CardInfo)) return false;
      CardInfo c = (CardInfo)o;
      if (c.type != type || c.modified != modified || c.getSize() != getSize() ||
          c.getHandicap() != getHandicap() || c.getRules().getKomi() != getRules().getKomi() ||
          c.getChildren().size() != getChildren().size()) return false;
      for (int i = 0; i < getChildren().size(); i++)
      {
         if (c.getChild(i).getColumn() != getChild(i).getColumn() ||
             c.getChild(i).getValue() != getChild(i).getValue()) return false;
      }
      return true;
   }

   public int hashCode()
   {
      // Only the type is hashed, and equal cards always share it, so this agrees with equals.
      return type.code;
   }
}
