// Stand-in for the mobile ads SDK's banner listener: callers override what they need.
package com.google.android.gms.ads;

/**
 * Banner events: {@link #onAdFailedToLoad} failed, {@link #onAdLoaded} loaded. Both do nothing here.
 */
public class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
