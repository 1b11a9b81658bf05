// Stand-in for Google Mobile Ads' AdListener so the app runs here; not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
