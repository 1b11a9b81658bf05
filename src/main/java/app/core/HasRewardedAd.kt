/*
 * No-argument predicate object that reports whether AdHelper currently holds a loaded rewarded ad.
 */
package app.core

object HasRewardedAd : () -> Boolean {
    override fun invoke(): Boolean {
        return AdHelper.rewardedAd != null
    }
}
