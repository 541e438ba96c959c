/*
 * Turns a picture into JPEG bytes no longer than a given count. It draws the picture stretched to
 * the asked width and height on an RGB buffer, using bicubic interpolation. It then encodes that
 * buffer at falling quality until one result fits, and encode makes each try with a fresh writer.
 */
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import unnamed.ImageScaler;

/**
 * The image scaler that ImageChooserDialog loads by name: scales a picture to the asked size
 * and encodes it as JPEG, lowering the quality until it fits the asked byte limit.
 */
public class hX implements ImageScaler
{
   public byte[] scaleImage(Image image, int width, int height, int size)
   {
      // Image reports -1 for a size not yet known, so a picture still loading or unreadable is
      // refused here.
      if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
         throw new IllegalArgumentException("not a readable picture");
      BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();
      try
      {
         // Nine tries, at quality 0.9, 0.8 and so on down to about 0.1. The first that fits, which
         // is the best quality that fits, is returned.
         for (float quality = 0.9f; quality > 0.01f; quality -= 0.1f)
         {
            byte[] jpeg = encode(scaled, quality);
            if (jpeg.length <= size) return jpeg;
         }
      }
      catch (IOException e)
      {
         throw new IllegalStateException(e);
      }
      // Reached when even the lowest quality is too big, for example with a size of 0.
      throw new IllegalArgumentException("no JPEG of " + width + "x" + height + " fits " + size + " bytes");
   }

   private static byte[] encode(BufferedImage image, float quality) throws IOException
   {
      ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
      ImageWriteParam param = writer.getDefaultWriteParam();
      param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      param.setCompressionQuality(quality);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
      // Closing flushes the cached stream into bytes before they are read out.
      out.close();
      writer.dispose();
      return bytes.toByteArray();
   }
}
