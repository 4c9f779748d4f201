package utils;

import android.graphics.Bitmap;

/**
 * Bitmap scaling and copying helpers.
 */
public class BitmapUtils {

    /** Each side divided by factor (at least 1 px); the same bitmap when factor is 1 or less. */
    public static Bitmap scaleDown(Bitmap bm, int factor) {
        if (bm == null || factor <= 1) {
            return bm;
        }
        return Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() / factor),
                Math.max(1, bm.getHeight() / factor), true);
    }

    /** A mutable ARGB_8888 copy. */
    public static Bitmap copyBitmap(Bitmap bm) {
        return bm.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Keeps the ratio so that the longer side is at most max. */
    public static Bitmap resize(Bitmap bm, int max) {
        int longer = Math.max(bm.getWidth(), bm.getHeight());
        if (longer <= max) {
            return bm;
        }
        float scale = (float) max / longer;
        return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                Math.max(1, Math.round(bm.getHeight() * scale)), true);
    }
}
