/*
 * Finishes a rewarded ad load. Both outcomes clear rewardedLoading. Success stores the ad and its
 * arrival time in AdHelper and failure clears the ad, then the optional callback gets true or
 * false.
 */
package app.core

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadCallback(private val callback: ((Boolean) -> Unit)?) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        AdHelper.rewardedLoading = false
        AdHelper.rewardedAd = null
        if (callback != null) {
            callback.invoke(false)
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        AdHelper.rewardedLoading = false
        // Milliseconds since the epoch when the rewarded ad arrived.
        AdHelper.rewardedLoadTime = System.currentTimeMillis()
        AdHelper.rewardedAd = ad
        if (callback != null) {
            callback.invoke(true)
        }
    }
}
