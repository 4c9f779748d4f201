// Stand-in for the mobile ads SDK's ad request: carries nothing, as no network is used.
package com.google.android.gms.ads;

/**
 * An ad request, made with its builder {@link Builder}.
 */
public class AdRequest {

    /**
     * Builder of the request.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
