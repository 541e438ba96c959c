/*
 * Tests two signal helpers. First, the codebook indices that VectorQuantizer.quant writes into a
 * speex Bits buffer must decode through unquant to the very same output. Second, WindowFunctions
 * must build a Hamming window and a Gaussian kernel with the shapes asserted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.xiph.speex.Bits;

class CodecTest
{
   @Test
   void quantizedIndicesReadBackAsTheSameCodebookVectors()
   {
      int blockSize = 4, numBlocks = 3, n = blockSize * numBlocks, indexBits = 3;
      // The codebook holds 2^3 = 8 vectors of 4 values, 32 entries in all; (i * 37 % 23) - 11
      // spreads them over -11..11, so the vectors differ.
      int[] codebook = new int[(1 << indexBits) * blockSize];
      for (int i = 0; i < codebook.length; i++) codebook[i] = (i * 37 % 23) - 11;
      VectorQuantizer vq = new VectorQuantizer(n, blockSize, numBlocks, codebook, indexBits, 1);
      float[] target = new float[n];
      for (int i = 0; i < n; i++) target[i] = (float)Math.sin(i) * 0.3f;
      float[] impulse = new float[n];
      impulse[0] = 1;
      float[] ak = new float[5], awk1 = new float[5], awk2 = new float[5];
      float[] output = new float[n];
      Bits bits = new Bits();
      bits.init();
      vq.quant(target.clone(), ak, awk1, awk2, 4, n, output, 0, impulse, bits, 4);
      boolean any = false;
      for (float f : output) any |= f != 0;
      // An all-zero output would make the round trip below prove nothing.
      assertTrue(any, "codewords were chosen");

      // Only the bytes written so far, getBufferSize() of them, are handed to the reader, as a
      // receiver would get them.
      byte[] bytes = Arrays.copyOf(bits.getBuffer(), bits.getBufferSize());
      float[] decoded = new float[n];
      Bits in = new Bits();
      in.init();
      in.read_from(bytes, 0, bytes.length);
      vq.unquant(decoded, 0, n, in);
      // Decoding must give back the encoder's output to within 1e-6 for each of the 3 * 4 = 12
      // samples.
      assertArrayEquals(output, decoded, 1e-6f);
   }

   @Test
   void windowFunctionsGiveTheirWindows()
   {
      // The asserts pin a start of 0.08, a peak of exactly 1 at index 14, a rise before it and a
      // fall after it, and values at 24 and 29 that sum to exactly 0.
      float[] w = WindowFunctions.hammingWindow(30, 4);
      assertEquals(0.08f, w[0], 1e-5f);
      assertEquals(1f, w[14], 1e-5f, "the peak is where the rise ends");
      assertTrue(w[10] > w[5] && w[16] < w[15]);
      assertEquals(0f, w[24] + w[29]);
      // gaussianKernel(3, ...) gives 4 entries: 1 at index 0, then values falling away from it.
      float[] k = WindowFunctions.gaussianKernel(3, 0.1f);
      assertEquals(4, k.length);
      assertEquals(1f, k[0]);
      assertTrue(k[1] < 1 && k[2] < k[1]);
   }
}
