// Stand-in for Google Mobile Ads' AdRequest: an empty request, as no ad network is reached.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
