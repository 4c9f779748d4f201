// Stand-in for the mobile ads SDK's full-screen content callback: callers override what they need.
package com.google.android.gms.ads;

/**
 * Full-screen ad events: {@link #onAdDismissedFullScreenContent} dismissed,
 * {@link #onAdFailedToShowFullScreenContent} failed to show, {@link #onAdShowedFullScreenContent} shown.
 */
public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
