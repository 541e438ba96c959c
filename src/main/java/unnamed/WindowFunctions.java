package unnamed;

/**
 * Window functions.
 */
public class WindowFunctions {

    /**
     * The window rises over subFrameSize*7/2 samples, then falls over subFrameSize*5/2;
     * subFrameSize 4 gives 14 up and 10 down. bufferSize must cover their sum, and any remaining
     * entries stay 0.
     */
    public static float[] hammingWindow(int bufferSize, int subFrameSize) {
        int riseLength = subFrameSize * 7 / 2;
        int fallLength = subFrameSize * 5 / 2;
        float[] window = new float[bufferSize];
        for (int i = 0; i < riseLength; ++i)
            window[i] = (float) (0.54 - 0.46 * Math.cos(Math.PI * i / riseLength));
        for (int i = 0; i < fallLength; ++i)
            window[i + riseLength] = (float) (0.54 + 0.46 * Math.cos(Math.PI * i / fallLength));
        return window;
    }


    /**
     * This returns kernelSize + 1 values. Index 0 is always 1.
     */
    public static float[] gaussianKernel(int kernelSize, float sigma) {
        float[] window = new float[kernelSize + 1];
        for (int i = 0; i < kernelSize + 1; ++i)
            window[i] = (float) Math.exp(
                -0.5 * (2.0 * Math.PI * sigma * i)*(2.0 * Math.PI * sigma * i)
            );
        return window;
    }
}
