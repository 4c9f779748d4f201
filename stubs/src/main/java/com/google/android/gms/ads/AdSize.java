// Stand-in for the mobile ads SDK's banner size type: a width and height in dp.
package com.google.android.gms.ads;

/**
 * An ad size in dp; {@link #BANNER} is the standard 320 x 50 banner.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    public final int widthDp;
    public final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
