package unnamed;

import org.xiph.speex.Filters;

/**
 * Filters an excitation through the synthesis and perceptual weighting filters.
 */
public class Transform
{
   public static void apply(float[] in, int offset, float[] ak, float[] awk1, float[] awk2,
                            float[] out, int n, int order)
   {
      Filters.syn_percep_zero(in, offset, ak, awk1, awk2, out, n, order);
   }
}
