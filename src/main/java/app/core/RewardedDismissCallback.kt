/*
 * Ends a shown rewarded ad. On dismissal it clears AdHelper.rewardedAd and reports true only if a
 * RewardItem was stored in the shared ref. A failure to show only drops the ad.
 */
package app.core

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref

class RewardedDismissCallback(private val onResult: (Boolean) -> Unit, private val earned: Ref.ObjectRef<RewardItem>) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        AdHelper.rewardedAd = null
        onResult.invoke(earned.element != null)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        AdHelper.rewardedAd = null
    }
}
