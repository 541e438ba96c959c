package unnamed;

import org.xiph.speex.VQ;

/**
 * Finds the codebook entries closest to a target.
 */
public class CodebookSearch
{
   /**
    * Find the n best entries
    * @param target the target vector
    * @param offset where the target starts
    * @param codebook the entries, one after the other
    * @param length the length of one entry
    * @param entries the number of entries
    * @param energy the energy of each entry
    * @param n the number of entries wanted
    * @param best gets the best entries' indices
    * @param distance gets their distances
    */
   public static void search(float[] target, int offset, float[] codebook, int length, int entries,
                             float[] energy, int n, int[] best, float[] distance)
   {
      VQ.nbest(target, offset, codebook, length, entries, energy, n, best, distance);
   }

   /**
    * Find the n best entries or negated entries; a negated one has entries added to its index
    */
   public static void searchSigned(float[] target, int offset, float[] codebook, int length,
                                   int entries, float[] energy, int n, int[] best, float[] distance)
   {
      VQ.nbest_sign(target, offset, codebook, length, entries, energy, n, best, distance);
   }
}
