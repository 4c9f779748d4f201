/*
 * Holds app-wide string constants and the screen size recorded by init, plus static bitmap helpers
 * for the editor. Every pixel helper reads the source into an array of ARGB ints with pixels,
 * changes that array, and builds a new ARGB_8888 bitmap from it with create; the input bitmap is
 * only read. addShadow also blurs through BlurUtils and composites with over. getRealPath and
 * getDrawableFromAsset turn a uri or asset path into a file path or drawable, and return null when
 * that fails.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.ideal.libs.blur.BlurUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * App-wide constants, the screen size, and the picture operations of the editor's styles.
 */
public class AppConstants {
    /**
     * screenWidth and screenHeight stay 0 until init is called with an activity.
     */
    public static int screenWidth;
    public static int screenHeight;

    public static final String appFolder = "/PhotoEditor";
    public static final String filePrefix = "photo_";
    public static final String extraImagePath = "image_path";
    public static final String marketUrl = "https://play.google.com/store/apps/details?id=";
    public static final String stickerAssetPath = "sticker/";
    public static final String overlayAssetPath = "overlay/";
    public static final String blurAssetPath = "gradient/";
    public static final String BANNER_AD_UNIT_ID = "banner-ad-unit";
    public static final String INTERSTITIAL_AD_UNIT_ID = "interstitial-ad-unit";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String sharePackage = INSTAGRAM_PACKAGE;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /** The file path of a gallery uri, or null when the content resolver has none. */
    public static String getRealPath(Context context, Uri uri) {
        // A file uri already carries the path, so the content resolver is not asked.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested; its value in the first row is the path.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
            // An empty result also gives null, and the finally block closes the cursor on every
            // path out.
            return null;
        } finally {
            cursor.close();
        }
    }

    public static Drawable getDrawableFromAsset(Context context, String path) {
        // try-with-resources closes the asset stream, and a missing asset gives null.
        try (InputStream in = context.getAssets().open(path)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The picture scaled down into a dstWidth x dstHeight bitmap, over its silhouette in color,
     * softened over size px and offset by (dx, dy).
     */
    public static Bitmap addShadow(Bitmap bm, int dstHeight, int dstWidth, int color, int size,
            float dx, float dy) {
        // Offsets are rounded to whole pixels. The picture must fit inside the target after a blur
        // margin of size px on each side plus room for the offset, and the room is clamped to at
        // least 1 px.
        int offX = Math.round(dx);
        int offY = Math.round(dy);
        int roomW = Math.max(1, dstWidth - 2 * size - Math.abs(offX));
        int roomH = Math.max(1, dstHeight - 2 * size - Math.abs(offY));
        // Example: a 400x200 picture into 300x300 with size 10 and offset (5, 5): room is 300 - 20
        // - 5 = 275 both ways, and scale is min(0.6875, 1.375) = 0.6875, so the picture becomes
        // 275x138 (137.5 rounded).
        float scale = Math.min((float) roomW / bm.getWidth(), (float) roomH / bm.getHeight());
        int w = Math.max(1, Math.round(bm.getWidth() * scale));
        int h = Math.max(1, Math.round(bm.getHeight() * scale));
        int[] pic = pixels(Bitmap.createScaledBitmap(bm, w, h, true));
        // left and top place the picture inside the margin, move it right or down by a negative
        // offset's size so the shadow still fits, and centre it in the spare room. In the example,
        // left = 10 and top = 10 + (275 - 138) / 2 = 78.
        int left = size + Math.max(0, -offX) + (roomW - w) / 2;
        int top = size + Math.max(0, -offY) + (roomH - h) / 2;

        int rgb = color & 0xFFFFFF;
        int[] shadow = new int[dstWidth * dstHeight];
        // Every pixel starts as the shadow colour with zero alpha, so the blur spreads that colour
        // into the edges rather than black.
        Arrays.fill(shadow, rgb);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = left + offX + x;
                int sy = top + offY + y;
                // Shadow pixels that the offset pushes outside the target are skipped.
                if (sx >= 0 && sy >= 0 && sx < dstWidth && sy < dstHeight) {
                    // The silhouette's alpha is the picture's alpha scaled by the colour's alpha.
                    // For example, an opaque pixel with a colour of alpha 128 gives 255 * 128 /
                    // 255 = 128.
                    int a = Color.alpha(pic[y * w + x]) * Color.alpha(color) / 255;
                    shadow[sy * dstWidth + sx] = a << 24 | rgb;
                }
            }
        }
        // The silhouette is blurred with size as the radius before the sharp picture is laid over
        // it.
        int[] out = pixels(BlurUtils.blur(create(shadow, dstWidth, dstHeight), size, true));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = (top + y) * dstWidth + left + x;
                // The picture goes at its own spot without the offset, on top of the blurred
                // shadow.
                out[i] = over(pic[y * w + x], out[i]);
            }
        }
        return create(out, dstWidth, dstHeight);
    }

    public static Bitmap toGrayscale(Bitmap bm) {
        int[] px = pixels(bm);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Integer luma weights of 299, 587 and 114 per thousand. Pure red 255 gives 255 * 299
            // / 1000 = 76, and alpha is kept.
            int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            px[i] = Color.argb(Color.alpha(c), grey, grey, grey);
        }
        return create(px, bm.getWidth(), bm.getHeight());
    }

    /** Each channel moved 30% toward color, then brightness added (clamped). */
    public static Bitmap applyColorOverlay(Bitmap bm, int brightness, int color) {
        int[] px = pixels(bm);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            px[i] = Color.argb(Color.alpha(c),
                    tint(Color.red(c), Color.red(color), brightness),
                    tint(Color.green(c), Color.green(color), brightness),
                    tint(Color.blue(c), Color.blue(color), brightness));
        }
        return create(px, bm.getWidth(), bm.getHeight());
    }

    public static Bitmap applyColorBorder(Bitmap bm, int width, int color) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] px = pixels(bm);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A pixel is border if it lies within width of any edge. A width of 0 or less
                // changes nothing, and a width of at least half the smaller side, rounded up,
                // paints the whole picture.
                if (x < width || y < width || x >= w - width || y >= h - width) {
                    px[y * w + x] = color;
                }
            }
        }
        return create(px, w, h);
    }

    /** Turns by quarter turns (degrees rounded to a multiple of 90), clockwise for positive. */
    public static Bitmap rotate(Bitmap bm, float degrees) {
        // The double modulo keeps the turn count in 0..3 even for negative angles: -90 gives -1 %
        // 4 = -1, then (-1 + 4) % 4 = 3. 135 degrees gives 1.5, which rounds up to 2.
        int turns = ((Math.round(degrees / 90f) % 4) + 4) % 4;
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] px = pixels(bm);
        // Odd turns swap width and height; the pixel count stays the same, so out can take px's
        // length.
        int dw = turns % 2 == 0 ? w : h;
        int dh = turns % 2 == 0 ? h : w;
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = x;
                int ny = y;
                if (turns == 1) {
                    // Clockwise quarter turn: source (x, y) lands at column h-1-y, row x of the
                    // h-wide result. In a 4x2 picture the top-left (0,0) goes to (1,0), the
                    // result's top-right.
                    nx = h - 1 - y;
                    ny = x;
                } else if (turns == 2) {
                    nx = w - 1 - x;
                    ny = h - 1 - y;
                } else if (turns == 3) {
                    nx = y;
                    ny = w - 1 - x;
                }
                out[ny * dw + nx] = px[y * w + x];
            }
        }
        return create(out, dw, dh);
    }

    public static Bitmap flipHorizontal(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] px = pixels(bm);
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each row is mirrored within itself: column x moves to w-1-x.
                out[y * w + w - 1 - x] = px[y * w + x];
            }
        }
        return create(out, w, h);
    }

    private static int[] pixels(Bitmap bm) {
        int[] px = new int[bm.getWidth() * bm.getHeight()];
        // getPixels fills unpremultiplied ARGB with a stride equal to the width, so index y*w + x
        // is pixel (x, y).
        bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return px;
    }

    private static Bitmap create(int[] px, int w, int h) {
        // Results are always ARGB_8888, whatever the input's config.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int tint(int value, int target, int brightness) {
        // Example: value 100 moved toward target 200 with brightness 10 gives (700 + 600) / 10 +
        // 10 = 140. Results above 255 are capped at 255.
        return Math.min(255, (value * 7 + target * 3) / 10 + brightness);
    }

    /** Source-over of two unpremultiplied ARGB colours. */
    private static int over(int src, int dst) {
        int sa = Color.alpha(src);
        // The destination counts only where the source leaves it uncovered. Source alpha 128 over
        // an opaque destination gives da = 255 * 127 / 255 = 127, so a = 255.
        int da = Color.alpha(dst) * (255 - sa) / 255;
        int a = sa + da;
        // When both colours are fully transparent, a is 0, and returning 0 here avoids dividing by
        // zero.
        if (a == 0) {
            return 0;
        }
        return Color.argb(a,
                (Color.red(src) * sa + Color.red(dst) * da) / a,
                (Color.green(src) * sa + Color.green(dst) * da) / a,
                (Color.blue(src) * sa + Color.blue(dst) * da) / a);
    }
}
