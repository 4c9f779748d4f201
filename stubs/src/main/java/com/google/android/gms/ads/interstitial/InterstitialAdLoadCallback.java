// Stand-in for the mobile ads SDK's interstitial load callback: callers override what they need.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Interstitial load result: {@link #onAdFailedToLoad} failed, {@link #onAdLoaded} loaded.
 */
public class InterstitialAdLoadCallback {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded(InterstitialAd ad) {
    }
}
