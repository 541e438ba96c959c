package unnamed;

/**
 * A node that holds a user in a player's column: a seat of a card.
 */
public interface PropertyNode
{
   Column getColumn();

   void setColumn(Column column);

   /**
    * @return the user in the seat, or null
    */
   PropertyValue getValue();

   /**
    * A null value leaves getTarget returning the user the seat came with.
    */
   void setValue(PropertyValue value);

   /**
    * @return the user the seat came with, or null
    */
   PropertyValue getDefault();

   /**
    * @return the user the seat goes to: its own, else the one it came with
    */
   PropertyValue getTarget();
}
