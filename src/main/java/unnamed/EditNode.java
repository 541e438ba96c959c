package unnamed;

/**
 * A seat of a card: a child of the card's node with a player's column, the user it came with
 * and the user now in it.
 */
public class EditNode extends GameNode implements PropertyNode
{
   private Column column;
   private final PropertyValue first;
   private PropertyValue value;

   /**
    * Make a seat and put it last among the card's
    * @param card the card
    * @param column the seat's column
    * @param first the user the seat comes with, or null
    */
   public EditNode(CardInfo card, Column column, PropertyValue first)
   {
      // The card is passed as the parent, so the seat becomes its child.
      super(card.tree, card);
      this.column = column;
      this.first = first;
      // A seat starts holding the user it came with.
      value = first;
   }

   public Column getColumn()
   {
      return column;
   }

   public void setColumn(Column column)
   {
      this.column = column;
   }

   public PropertyValue getValue()
   {
      return value;
   }

   public void setValue(PropertyValue value)
   {
      this.value = value;
   }

   public PropertyValue getDefault()
   {
      return first;
   }

   public PropertyValue getTarget()
   {
      // If the value is set to null, the seat falls back to the first user; getDefault always
      // stays that first user.
      return value != null ? value : first;
   }
}
