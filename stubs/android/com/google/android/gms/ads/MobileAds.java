// Stand-in for Google Mobile Ads' MobileAds so the app runs here; not the real library.
// There is no ad network here, so there is nothing to start or configure: both calls return at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
