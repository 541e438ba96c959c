package unnamed;

/**
 * A typed value held by a node, such as its comment (type 24).
 */
public class Property
{
   /**
    * A holder keeps one property per type through setProperty, and replaces a property rather than
    * changing it.
    */
   public final int type;
   private final String text;

   public Property(int type, String text)
   {
      this.type = type;
      this.text = text;
   }

   public String getText()
   {
      return text;
   }
}
