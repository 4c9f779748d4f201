// Stand-in for the maker's GPU filter type: a 4x5 colour matrix applied on the CPU.
package gpufilter;

import android.graphics.Bitmap;

/**
 * A colour filter given as a 4x5 matrix in android.graphics.ColorMatrix's layout: rows R, G, B,
 * A, each row (R, G, B, A, offset), with channel values 0..255.
 */
public class GPUFilter {
    private final float[] matrix;

    /** The identity filter: leaves every pixel as it is. */
    public GPUFilter() {
        this(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0});
    }

    /** A filter from a float[20] colour matrix (copied). */
    public GPUFilter(float[] matrix) {
        this.matrix = matrix.clone();
    }

    /** Returns a new ARGB_8888 bitmap holding every pixel of src transformed by the matrix. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = matrix;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = channel(m, 15, r, g, b, a) << 24 | channel(m, 0, r, g, b, a) << 16
                    | channel(m, 5, r, g, b, a) << 8 | channel(m, 10, r, g, b, a);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int channel(float[] m, int row, float r, float g, float b, float a) {
        float v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
