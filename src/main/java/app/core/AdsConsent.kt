/*
 * Holds the consent state and the one-time start of the Google Mobile Ads SDK. initializeAds runs
 * its body at most once per process. It sets the test device IDs before calling
 * MobileAds.initialize and sets AdHelper.mobileAdsInitialized, after which ad checks stop treating
 * every user as premium.
 */
package app.core

import android.app.Activity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

object AdsConsent {

    /**
     * Read when the object is first used, so App.applicationContext must be assigned before then.
     */
    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(App.applicationContext)

    val initialized = AtomicBoolean(false)

    // Checks whether the character at the 1-based index is '1'.
    fun isFlagEnabled(index: Int, flags: String): Boolean {
        // index must be at least 1. An index past the end returns false; for example, index 5 on
        // "1101" gives false.
        if ((index <= flags.length) && (flags[index - 1] == '1')) {
            return true
        }
        return false
    }

    /**
     * Lets the user review the consent choices from the settings screen.
     */
    fun showPrivacyOptionsForm(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { }
    }

    @JvmStatic
    fun initializeAds(activity: Activity) {
        // getAndSet lets only the first caller continue, even across threads.
        if (initialized.getAndSet(true)) {
            return
        }
        if (!AdHelper.mobileAdsInitialized.getAndSet(true)) {
            val testDeviceIds: List<String> = listOf(
                "YOUR_TEST_DEVICE_ID_1",
                "YOUR_TEST_DEVICE_ID_2",
                "YOUR_TEST_DEVICE_ID_3"
            )
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            MobileAds.setRequestConfiguration(configuration)
            MobileAds.initialize(activity)
        }
    }
}
