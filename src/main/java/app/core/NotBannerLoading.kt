/*
 * No-argument predicate object that reports true while no banner load is marked in progress.
 */
package app.core

object NotBannerLoading : () -> Boolean {
    override fun invoke(): Boolean {
        return !AdHelper.bannerLoading
    }
}
