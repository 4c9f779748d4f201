// Stand-in for the mobile ads SDK's ad error: a code and a message.
package com.google.android.gms.ads;

/**
 * Why an ad failed: to show it, or, as {@link LoadAdError}, to load it.
 */
public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
