package unnamed;

import java.awt.Image;

/**
 * Scale an image
 */
public interface ImageScaler
{
   /**
    * Scale and compress an image
    * @param image the image to scale
    * @param width the width to scale to
    * @param height the height to scale to
    * @param size the maximum byte size of the result
    * @return the byte array
    */
   byte[] scaleImage(Image image, int width, int height, int size);
}
