// Stand-in for Google Mobile Ads' RewardItem so the app runs here; not the real library.
// No rewarded ad is ever shown here, so no reward item is ever made.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
