package utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * File and screen helpers.
 */
public class FileUtils {

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /** The screen size in px: x is the width, y the height. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
