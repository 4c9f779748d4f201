package filter;

import android.content.Context;

import gpufilter.GPUFilter;

/**
 * Builds the colour filters of the filter screen's tiles, by tile position.
 */
public final class FilterFactory {
    // Luminance weights, as android.graphics.ColorMatrix uses them.
    private static final float LR = 0.213f, LG = 0.715f, LB = 0.072f;

    private FilterFactory() {
    }

    /**
     * Returns the filter of tile 0..17: 0 is none, then Sepia, Warm, Cool, Mono, Invert, Vivid,
     * Fade, Rose, Lime, Ocean, Sunset, Noir, Bright, Dark, Contrast, Gold and Purple. Any other
     * position gives null.
     */
    public static GPUFilter createFilter(Context context, int position) {
        switch (position) {
            case 0: return new GPUFilter();
            case 1: return new GPUFilter(gray(1.1f, 0.9f, 0.65f, 10));                 // Sepia
            case 2: return new GPUFilter(scale(1.15f, 1.05f, 0.85f, 10, 0, -10));      // Warm
            case 3: return new GPUFilter(scale(0.85f, 1.0f, 1.15f, -10, 0, 10));       // Cool
            case 4: return new GPUFilter(gray(1, 1, 1, 0));                           // Mono
            case 5: return new GPUFilter(scale(-1, -1, -1, 255, 255, 255));           // Invert
            case 6: return new GPUFilter(saturation(1.8f));                           // Vivid
            case 7: return new GPUFilter(scale(0.7f, 0.7f, 0.7f, 60, 60, 60));        // Fade
            case 8: return new GPUFilter(scale(1.2f, 0.9f, 1.0f, 20, 0, 10));         // Rose
            case 9: return new GPUFilter(scale(0.9f, 1.2f, 0.8f, 0, 15, 0));          // Lime
            case 10: return new GPUFilter(scale(0.7f, 1.0f, 1.2f, 0, 10, 30));        // Ocean
            case 11: return new GPUFilter(scale(1.25f, 0.95f, 0.7f, 25, 0, -15));     // Sunset
            case 12: return new GPUFilter(gray(1.5f, 1.5f, 1.5f, -64));               // Noir
            case 13: return new GPUFilter(scale(1, 1, 1, 50, 50, 50));                // Bright
            case 14: return new GPUFilter(scale(0.6f, 0.6f, 0.6f, 0, 0, 0));          // Dark
            case 15: return new GPUFilter(scale(1.5f, 1.5f, 1.5f, -64, -64, -64));    // Contrast
            case 16: return new GPUFilter(gray(1.2f, 1.0f, 0.45f, 20));               // Gold
            case 17: return new GPUFilter(scale(1.1f, 0.8f, 1.25f, 15, 0, 25));       // Purple
            default: return null;
        }
    }

    /** Scales each channel and adds an offset to it. */
    private static float[] scale(float r, float g, float b, float or, float og, float ob) {
        return new float[]{r, 0, 0, 0, or, 0, g, 0, 0, og, 0, 0, b, 0, ob, 0, 0, 0, 1, 0};
    }

    /** Grey (luminance) times a per-channel tint, plus an offset. */
    private static float[] gray(float r, float g, float b, float off) {
        return new float[]{LR * r, LG * r, LB * r, 0, off, LR * g, LG * g, LB * g, 0, off,
                LR * b, LG * b, LB * b, 0, off, 0, 0, 0, 1, 0};
    }

    /** Scales the saturation: 0 is grey, 1 leaves colours, above 1 strengthens them. */
    private static float[] saturation(float s) {
        float r = (1 - s) * LR, g = (1 - s) * LG, b = (1 - s) * LB;
        return new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0};
    }
}
