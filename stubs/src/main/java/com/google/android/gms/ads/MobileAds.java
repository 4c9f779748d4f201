// Stand-in for the mobile ads SDK's entry point: initialisation only records that it happened.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK initialisation.
 */
public class MobileAds {

    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
