/*
 * Encodes and decodes an excitation as numBlocks consecutive blocks of blockSize samples, each
 * block a codebook entry scaled by 1/32 and possibly negated. quant runs a beam search of at most
 * 10 candidate paths block by block. It then packs the best path's indices into the bit stream,
 * adds the chosen excitation to output and removes its filtered effect from target. unquant reads
 * the indices back and adds the same excitation.
 */
package unnamed;

import org.xiph.speex.Bits;
import org.xiph.speex.CbSearch;
import org.xiph.speex.Filters;
import org.xiph.speex.VQ;

public class VectorQuantizer extends CbSearch {
  private int dim;
  private int blockSize;
  private int numBlocks;
  /**
   * Flat table of cbSize entries of blockSize values each; entry i starts at i * blockSize.
   */
  private int[] codebook;
  private int cbSize;
  private int indexBits;
  /**
   * Nonzero allows negated codewords: an index of cbSize or more stands for entry index - cbSize
   * with its sign flipped, and one extra bit is packed per block.
   */
  private int sign;
  private int[] indices;
  private int[] signs;
  private float[] tmp;
  private float[] tmpProc;
  private float[] tmpImp;
  private float[] energy;
  /**
   * Row c holds candidate c's remaining target; it is swapped with altPathBuffer after each block,
   * so both have 10 rows.
   */
  private float[][] pathBuffer;
  private float[][] altPathBuffer;
  private int[][] altPathIndices;
  /**
   * Row c lists the codeword index chosen for each block on candidate c's path, with -1 for blocks
   * not yet chosen.
   */
  private int[][] pathIndices;

  public VectorQuantizer (
    int dim,
    int blockSize,
    int numBlocks,
    int[] codebook,
    int indexBits,
    int sign) {
    this.dim = dim;
    this.blockSize = blockSize;
    this.numBlocks = numBlocks;
    this.codebook = codebook;
    this.indexBits = indexBits;
    this.sign = sign;
    indices = new int[numBlocks];
    signs = new int[numBlocks];
    // For example, indexBits 5 gives 32 entries, and energy keeps one value per entry.
    cbSize = (1 << indexBits);
    pathBuffer = new float[10][dim];
    altPathBuffer = new float[10][dim];
    altPathIndices = new int[10][numBlocks];
    pathIndices = new int[10][numBlocks];
    tmp = new float[dim];
    tmpProc = new float[dim];
    tmpImp = new float[dim];
    energy = new float[cbSize];
  }

  public final void quant (
    float[] target,
    float[] ak,
    float[] awk1,
    float[] awk2,
    int order,
    int n,
    float[] output,
    int offset,
    float impulse[],
    Bits bits,
    int beamWidth) {
    // Capped because the path arrays have only 10 rows.
    if (beamWidth > 10) beamWidth = 10;
    float[] temp = new float[cbSize * blockSize];
    int[] cw = new int[beamWidth];
    float[] ssw = new float[beamWidth];
    float[] ss = new float[beamWidth];
    float[] minss = new float[beamWidth];
    for (int c = 0; c < beamWidth; c++) {
      for (int b = 0; b < numBlocks; b++) {
        pathIndices[c][b] = altPathIndices[c][b] = -1;
      }
    }
    for (int c = 0; c < beamWidth; c++) {
      for (int i = 0; i < n; i++) {
        pathBuffer[c][i] = target[i];
      }
    }
    // temp holds each codeword scaled by 0.03125 (1/32) and convolved with impulse within one
    // block. energy holds the energy of each filtered codeword.
    for (int i = 0; i < cbSize; i++) {
      int ofs1 = i * blockSize;
      int ofs2 = i * blockSize;
      for (int j = 0; j < blockSize; j++) {
        temp[ofs1 + j] = 0;
        for (int k = 0; k <= j; k++)
          temp[ofs1 + j] += 0.03125 * codebook[ofs2 + k] * impulse[j - k];
      }
      energy[i] = 0;
      for (int j = 0; j < blockSize; j++)
        energy[i] += temp[ofs1 + j] * temp[ofs1 + j];
    }
    for (int c = 0; c < beamWidth; c++) {
      minss[c] = 0;
    }
    // Each block extends the surviving paths by their beamWidth best codewords and keeps the
    // beamWidth lowest total errors, sorted ascending in ss, with -1 marking an empty slot.
    for (int b = 0; b < numBlocks; b++) {
      int start = b * blockSize;
      for (int c = 0; c < beamWidth; c++)
        ss[c] = -1;
      for (int c = 0; c < beamWidth; c++) {
        if (sign != 0)
          VQ.nbest_sign(pathBuffer[c], start,
            temp, blockSize, cbSize, energy, beamWidth, cw, ssw);
        else VQ.nbest(pathBuffer[c], start,
          temp, blockSize, cbSize, energy, beamWidth, cw, ssw);
        for (int d = 0; d < beamWidth; d++) {
          float sns = 0;
          float[] vec2 = pathBuffer[c];
          for (int j = start; j < start + blockSize; j++)
            tmp[j] = vec2[j];
          float ws = +1;
          int idx = cw[d];
          if (idx >= cbSize) {
            ws = -1;
            idx -= cbSize;
          }
          int cwo = idx * blockSize;
          if (ws > 0) {
            for (int j = 0; j < blockSize; j++)
              tmp[j + start] -= temp[cwo + j];
          } else {
            for (int j = 0; j < blockSize; j++)
              tmp[j + start] += temp[cwo + j];
          }
          sns = minss[c];
          for (int j = start; j < start + blockSize; j++)
            sns += tmp[j] * tmp[j];
          // A candidate is kept only if it beats the current worst or fills an empty slot. Its
          // codeword's filtered tail beyond the block is then subtracted from the rest of the
          // target, with sample j reaching position idx2 through impulse[idx2 - start - j].
          if (sns < ss[beamWidth - 1] || ss[beamWidth - 1] < -0.5) {
            for (int j = start + blockSize; j < n; j++)
              tmp[j] = vec2[j];
            for (int j = 0; j < blockSize; j++) {
              float ss2 = +1;
              int fwd = cw[d];
              if (fwd >= cbSize) {
                ss2 = -1;
                fwd -= cbSize;
              }
              float sRn = ss2 * 0.03125f * codebook[fwd * blockSize + j];
              int k = blockSize - j;
              for (int idx2 = start + blockSize; idx2 < n; idx2++, k++) {
                tmp[idx2] -= sRn * impulse[k];
              }
            }
            // Sorted insertion: lower entries shift down one slot and the last one falls off.
            int p = 0;
            while (p < beamWidth) {
              if (sns < ss[p] || ss[p] < -0.5) {
                for (int j = beamWidth - 1; j > p; j--) {
                  for (int j2 = start + blockSize; j2 < n; j2++)
                    altPathBuffer[j][j2] = altPathBuffer[j - 1][j2];
                  for (int j2 = 0; j2 < numBlocks; j2++)
                    altPathIndices[j][j2] = altPathIndices[j - 1][j2];
                  ss[j] = ss[j - 1];
                }
                // Only samples after this block are kept, since later blocks read nothing earlier.
                for (int j = start + blockSize; j < n; j++)
                  altPathBuffer[p][j] = tmp[j];
                for (int j = 0; j < numBlocks; j++)
                  altPathIndices[p][j] = pathIndices[c][j];
                altPathIndices[p][b] = cw[d];
                ss[p] = sns;
                break;
              }
              p++;
            }
          }
        }
        // On the first block every candidate holds the same target and zero error, so only
        // candidate 0 is expanded, which avoids duplicates.
        if (b == 0) break;
      }
      // The new candidates become the current paths, and their errors carry into the next block
      // through minss.
      float[][] swap = pathBuffer;
      pathBuffer = altPathBuffer;
      altPathBuffer = swap;
      for (int c = 0; c < beamWidth; c++) {
        for (int d = 0; d < numBlocks; d++) {
          pathIndices[c][d] = altPathIndices[c][d];
        }
      }
      for (int c = 0; c < beamWidth; c++) {
        minss[c] = ss[c];
      }
    }
    // Slot 0 holds the lowest-error path. Each index takes indexBits + sign bits; for example,
    // index 40 with 32 entries and sign on uses 6 bits and means entry 8 negated.
    for (int b = 0; b < numBlocks; b++) {
      indices[b] = altPathIndices[0][b];
      bits.pack(indices[b], indexBits + sign);
    }
    for (int b = 0; b < numBlocks; b++) {
      float sn = +1;
      int idx = indices[b];
      if (idx >= cbSize) {
        sn = -1;
        idx -= cbSize;
      }
      for (int j = 0; j < blockSize; j++)
        tmpProc[blockSize * b + j] = sn * 0.03125f *
          codebook[idx * blockSize + j];
    }
    // output accumulates the unfiltered codewords, while target loses only their filtered
    // contribution.
    for (int j = 0; j < n; j++) {
      output[offset + j] += tmpProc[j];
    }
    Filters.syn_percep_zero(tmpProc, 0, ak, awk1, awk2, tmpImp, n, order);
    for (int j = 0; j < n; j++) {
      target[j] -= tmpImp[j];
    }
  }

  public final void unquant (float[] output, int offset, int n,
      Bits bits) {
    // Here the sign is read as its own bit ahead of the indexBits bits, and a set sign bit negates
    // the entry.
    for (int b = 0; b < numBlocks; b++) {
      if (sign != 0) signs[b] = bits.unpack(1);
      else signs[b] = 0;
      indices[b] = bits.unpack(indexBits);
    }
    for (int b = 0; b < numBlocks; b++) {
      float sn = +1;
      if (signs[b] != 0) sn = -1;
      for (int j = 0; j < blockSize; j++) {
        output[offset + blockSize * b + j] += sn * 0.03125f *
          codebook[indices[b] * blockSize + j];
      }
    }
  }
}
