/*
 * Clears AdHelper.bannerLoading when a banner fails to load, so NotBannerLoading reports true
 * again.
 */
package app.core

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class BannerAdListener : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        AdHelper.bannerLoading = false
    }
}
