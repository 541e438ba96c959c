package unnamed;

import org.xiph.speex.Bits;

/**
 * A stream of bits for the speech codec, most significant bit first.
 */
public class BitStream extends Bits
{
   public BitStream()
   {
      init();
   }

   /**
    * Read from the given bytes
    * @param data the bytes
    */
   public BitStream(byte[] data)
   {
      this();
      read_from(data, 0, data.length);
   }

   public void write(int value, int bitCount)
   {
      pack(value, bitCount);
   }

   public int read(int bitCount)
   {
      return unpack(bitCount);
   }
}
