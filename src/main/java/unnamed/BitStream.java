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

   public void write(int value, int bitCount)
   {
      pack(value, bitCount);
   }

   public int read(int bitCount)
   {
      return unpack(bitCount);
   }
}
