package unnamed;

import java.util.ArrayList;

/**
 * Something that holds properties. Setting and removing a property is told to listeners with
 * code 0 and 1, the holder and the property.
 */
public abstract class PropertyHolder
{
   final ArrayList<Property> properties = new ArrayList<Property>();

   /**
    * @param type the property type
    * @return the first property of the type, or null
    */
   public Property getProperty(int type)
   {
      for (Property p : properties)
         if (p.type == type) return p;
      return null;
   }

   /**
    * Put a property in place of the one of its type
    * @param property the property
    */
   public void setProperty(Property property)
   {
      // When no property of this type exists, remove(null) changes nothing and the property is
      // simply added. Only the first property of the type is removed.
      properties.remove(getProperty(property.type));
      properties.add(property);
      // Code 0 is fired both for a first property and for a replacement.
      fire(0, property);
   }

   public void removeProperty(int type)
   {
      Property old = getProperty(type);
      // Removing a type that is absent fires nothing.
      if (old != null)
      {
         properties.remove(old);
         fire(1, old);
      }
   }

   /**
    * Tell listeners of a change
    * @param code 0 set, 1 removed
    * @param property the property
    */
   protected abstract void fire(int code, Property property);
}
