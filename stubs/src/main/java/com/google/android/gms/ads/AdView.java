// Stand-in for the mobile ads SDK's banner view class that apps create.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The banner view that callers create; all behaviour is {@link BaseAdView}'s.
 */
public final class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
