/*
 * Orders album items by their modification time.
 */
package album;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Album list helpers.
 */
public class AlbumUtil {

    /** Newest first. */
    public static void sort(ArrayList<AlbumItem> items) {
        // b is compared against a, so larger timestamps come first, and Long.compare avoids the
        // overflow that subtracting two longs could cause.
        Collections.sort(items, (a, b) -> Long.compare(b.getDateModified(), a.getDateModified()));
    }
}
