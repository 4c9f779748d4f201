// Stand-in for the mobile ads SDK's load error: a code and a message.
package com.google.android.gms.ads;

/**
 * Why an ad failed to load.
 */
public class LoadAdError {

    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
