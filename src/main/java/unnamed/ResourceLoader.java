package unnamed;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Loads the program's resources from the class path.
 */
public class ResourceLoader
{
   /**
    * @param path the image's path in the class path
    * @return the image
    */
   public static Image loadImage(String path)
   {
      return Toolkit.getDefaultToolkit().getImage(ResourceLoader.class.getClassLoader().getResource(path));
   }
}
