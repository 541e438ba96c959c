package unnamed;

/**
 * Window functions.
 */
public class WindowFunctions {

    /**
     * The window rises over nbpow*7/2 samples, then falls over nbpow*5/2; nbpow 4 gives 14 up and
     * 10 down. bufferSize must cover their sum, and any remaining entries stay 0.
     */
    public static float[] hammingWindow(int bufferSize, int nbpow) {
        int size = nbpow * 7 / 2;
        int size2 = nbpow * 5 / 2;
        float[] window = new float[bufferSize];
        for (int i = 0; i < size; ++i)
            window[i] = (float) (0.54 - 0.46 * Math.cos(Math.PI * i / size));
        for (int i = 0; i < size2; ++i)
            window[i + size] = (float) (0.54 + 0.46 * Math.cos(Math.PI * i / size2));
        return window;
    }


    /**
     * This returns kernelSize + 1 values. Index 0 is always 1.
     */
    public static float[] gaussianKernel(int kernelSize, float sigma) {
        float[] diffSqNorm = new float[kernelSize + 1];
        for (int i = 0; i < kernelSize + 1; ++i)
            diffSqNorm[i] = (float) Math.exp(
                -0.5 * (2.0 * Math.PI * sigma * i)*(2.0 * Math.PI * sigma * i)
            );
        return diffSqNorm;
    }
}
