// Stand-in for the mobile ads SDK's interstitial ad: loads at once, and showing it reports
// shown then dismissed without drawing anything.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A full-screen ad. {@link #load} loads one; {@link #show} shows it.
 */
public class InterstitialAd {

    private FullScreenContentCallback callback;

    /**
     * Posts "loaded" with a new ad on the main looper.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports shown, then dismissed, synchronously; does nothing without a callback.
     */
    public void show(Activity activity) {
        if (callback == null) {
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
