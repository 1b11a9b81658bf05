/*
 * Keeps app-wide ad state in one object and decides from subscription and trial data whether ads
 * may load or show. An interstitial is loaded into interstitialAd and reused while it is younger
 * than ten minutes. It is shown on every fifth show request, then dropped and reloaded once it
 * appears. The callback passed to showInterstitialAd runs when no ad is shown, or later, when a
 * shown ad closes or fails to show. showGuidePremiumTrial turns a trial dialog into a suspending
 * call whose Boolean result comes from TrialResultCallback.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ContentLoadingProgressBar
import app.favorite.SwitchClickListener
import app.player.DialogShowListener
import app.player.DispatchClickListener
import app.player.DispatchDismissListener
import app.player.TrialDialogHelper
import app.view2.inflate
import com.talvavio.lingo.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

object AdHelper {

    /**
     * AdsConsent.initializeAds sets this to true. Until then isPremiumUser returns true, which
     * stops every interstitial load and show.
     */
    val mobileAdsInitialized = AtomicBoolean(false)

    @JvmField
    var bannerLoading = false

    var interstitialAd: InterstitialAd? = null
    /**
     * True between a load call and its callback, so a second load call in that window returns at
     * once.
     */
    var interstitialLoading = false
    /**
     * Milliseconds since the epoch when interstitialAd arrived, checked against the 600,000 ms
     * freshness limit.
     */
    var interstitialLoadTime: Long = 0

    var rewardedAd: RewardedAd? = null
    var rewardedLoading = false
    var rewardedLoadTime: Long = 0

    @SuppressLint("StaticFieldLeak")
    var adLoader: AdLoader? = null
    var requestCount = 0

    @JvmField
    var nativeAds: MutableList<NativeAd> = ArrayList()
    var lastLoadTime: Long = 0

    /**
     * Returns whether the subscription is active or the trial has not expired.
     */
    @JvmStatic
    fun hasPremiumAccess(): Boolean {
        val subscriptionSkus = BillingManager.subscriptionSkus
        // A subscription counts as active when any known SKU equals the stored subscription type.
        if (subscriptionSkus.firstOrNull { it == Preferences.subscriptionType } != null) {
            return true
        }
        val preferences = Preferences.prefs
        // A missing key reads as 0, so a user who never started a trial gets a negative difference
        // and false.
        val expiryTime = preferences.getLong("trialUserExpired", 0)
        return expiryTime - System.currentTimeMillis() > 0
    }

    /**
     * Returns true while ads are not initialized, otherwise whether the subscription is active.
     */
    @JvmStatic
    fun isPremiumUser(): Boolean {
        // Before ads are initialized every user is treated as premium. Unlike hasPremiumAccess,
        // this check ignores the trial expiry.
        if (!mobileAdsInitialized.get()) {
            return true
        }
        val subscriptionSkus = BillingManager.subscriptionSkus
        return subscriptionSkus.firstOrNull { it == Preferences.subscriptionType } != null
    }

    @JvmStatic
    fun loadInterstitialAd(context: Context) {
        if (interstitialLoading) {
            return
        }
        if (isPremiumUser()) {
            return
        }
        // A cached ad younger than 600,000 ms (ten minutes) is kept. For example, an ad loaded 9
        // minutes ago returns here, while one loaded 11 minutes ago is reloaded.
        if (interstitialAd != null && ((System.currentTimeMillis() - interstitialLoadTime) < 600_000)) {
            return
        }
        // Set before the asynchronous load so overlapping calls see it. Both load callbacks clear
        // it.
        interstitialLoading = true
        InterstitialAd.load(context,
            "YOUR_INTERSTITIAL_AD_UNIT_ID",
            AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialLoading = false
                    // A failure also drops any older cached ad, so showInterstitialAd falls
                    // through to the callback.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialLoading = false
                    interstitialLoadTime = System.currentTimeMillis()
                    interstitialAd = ad
                }
            })
    }

    @JvmStatic
    fun showInterstitialAd(activity: Activity, callback: () -> Unit) {
        if (isPremiumUser()) {
            // Premium users skip the ad.
            callback.invoke()
            return
        }
        val preferences = Preferences.prefs
        // Every non-premium request is counted, whether or not an ad is loaded.
        run {
            // Count this request
            val count = preferences.getInt("countShowInterstitialAd", 0)
            val editor = preferences.edit()
            editor.putInt("countShowInterstitialAd", count + 1)
            editor.apply()
        }
        if (interstitialAd != null) {
            var showIt = false
            if (!isPremiumUser()) {
                val count = preferences.getInt("countShowInterstitialAd", 0)
                // Requests 1 to 4 only run the callback, and request 5 shows the ad and resets the
                // count to 0. The count keeps rising while no ad is loaded, so the first request
                // after an ad loads can show it at once.
                if (count >= 5) {
                    val editor = preferences.edit()
                    editor.putInt("countShowInterstitialAd", 0)
                    editor.apply()

                    // Show it
                    showIt = true
                }
            }
            if (showIt) {
                interstitialAd?.run {
                    fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdShowedFullScreenContent() {
                            // An interstitial shows only once, so the reference is cleared as soon
                            // as it appears and a new load starts for the next request.
                            interstitialAd = null
                            loadInterstitialAd(activity)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // On this path the caller's callback waits until the user closes the
                            // ad.
                            callback.invoke()
                        }

                        // An ad that cannot show is dropped and replaced, and the caller goes on.
                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            interstitialAd = null
                            loadInterstitialAd(activity)
                            callback.invoke()
                        }
                    }
                    show(activity)
                }
                return
            }
        }
        // Reached when no ad is loaded or the count is still below five, so the caller continues
        // without an ad.
        callback.invoke()
    }

    /**
     * Suspends until TrialResultCallback, held by dialogHelper, resumes the continuation. If the
     * coroutine is cancelled instead, the dialog is dismissed.
     */
    suspend fun showGuidePremiumTrial(context: Context): Boolean = suspendCancellableCoroutine { continuation ->
        val dialogHelper = TrialDialogHelper(context)
        dialogHelper.resultCallback = TrialResultCallback(continuation)
        val dialogView = context.inflate(R.layout.dialog_premium_trial)
        val loadingProgressBar = dialogView.findViewById<ContentLoadingProgressBar>(R.id.loadingProgressBar)
        val btnTrial = dialogView.findViewById<Button>(R.id.btnTrial)
        val btnPremium = dialogView.findViewById<Button>(R.id.btnPremium)
        // Shared by the dismiss listener and the trial button listener.
        val bGoToTrial = Ref.BooleanRef()
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(dialogView)
            .setCancelable(true)
            .setOnDismissListener(DispatchDismissListener(0, dialogHelper, bGoToTrial))
            .create()
        dialog.setOnShowListener(DialogShowListener(loadingProgressBar, dialogHelper, dialog, btnTrial))
        btnTrial?.setOnClickListener(DispatchClickListener(dialogHelper, 1, bGoToTrial, dialog))
        btnPremium?.setOnClickListener(SwitchClickListener(2, dialogHelper, dialog))
        dialog.show()
        // Cancelling the waiting coroutine closes the dialog through this handler.
        continuation.invokeOnCancellation(TrialDialogDismisser(dialog))
    }

    /**
     * Resumes with true only when the trial was chosen and hasPremiumAccess now reports access.
     * For example, a chosen trial whose stored expiry is already past still yields false.
     */
    private class TrialResultCallback(private val continuation: CancellableContinuation<Boolean>) : (Boolean) -> Unit {
        override fun invoke(goToTrial: Boolean) {
            if (goToTrial) {
                if (hasPremiumAccess())
                    continuation.resume(true)
                else
                    continuation.resume(false)
            }
            else {
                continuation.resume(false)
            }
        }
    }

    /**
     * Cancellation handler that closes the dialog and ignores the reason.
     */
    private class TrialDialogDismisser(private val dialog: AlertDialog) : (Throwable?) -> Unit {
        override fun invoke(reason: Throwable?) {
            dialog.dismiss()
        }
    }
}
