/*
 * Runs after a consent form closes. If consent now allows ad requests, it starts the ad SDK, then
 * passes the possibly null form error to the wrapped listener.
 */
package app.core

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentFormDismissListener(
    val activity: Activity,
    val listener: ConsentForm.OnConsentFormDismissedListener,
    val mode: Int = 0
) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        when (mode) {
            0 -> {
                if (AdsConsent.consentInformation.canRequestAds()) {
                    // Runs before the wrapped listener, so that listener already sees
                    // AdHelper.mobileAdsInitialized set.
                    AdsConsent.initializeAds(activity)
                }
                listener.onConsentFormDismissed(formError)
            }
            else -> {
                if (AdsConsent.consentInformation.canRequestAds()) {
                    AdsConsent.initializeAds(activity)
                }
                listener.onConsentFormDismissed(formError)
            }
        }
    }
}
