// Stand-in for Google Mobile Ads' AdRequest so the app runs here; not the real library.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
