/*
 * Hosts the main screen. On the first creation for a given view model it runs one-time startup
 * work: analytics, a purchase query, equalizer detection, the review prompt and the
 * notification-permission-then-consent sequence. On every creation it wires the bottom navigation
 * and a bottom playback bar. The bar is fed by two paths: the player view model's metadata and
 * playback-state LiveData, and a PlaybackQueue listener that is attached only between onResume and
 * onPause. AppGlobals.mainActivity holds this activity from onCreate to onDestroy, and the delayed
 * permission request reaches the activity through it. onStart re-checks the stored TCF consent
 * strings whenever the view model's consentChecked flag is set.
 */
package com.talvavio.lingo.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageButton
import androidx.core.widget.ContentLoadingProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import base.BaseActivity
import app.ui.actions.ClickHandler
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.MainViewModel
import com.talvavio.lingo.databinding.ActivityMainBinding
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import app.core.AdsConsent
import app.core.AnalyticsHolder
import app.core.App as AppGlobals
import app.core.ActionHandler
import app.core.BillingConnectionListener
import app.core.BillingManager
import app.core.ConsentFormDismissListener
import app.core.EndConnectionTask
import app.core.PlaybackDefaults
import app.core.Preferences
import app.core.QueryPurchasesTask
import app.player.ui.setPlayState
import kotlinx.coroutines.launch
import app.util.Logger
import app.playback.PlaybackQueue
import app.view2.postDelayedOnMain
import app.podcast.viewmodel.MainInitializer
import app.podcast.viewmodel.MainStatusUpdater
import app.podcast.viewmodel.MediaPlaybackViewModel
import java.util.Date
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {
    lateinit var binding: ActivityMainBinding
    private val playerViewModel: MediaPlaybackViewModel by viewModels()
    val mainViewModel: MainViewModel by viewModels()

    /**
     * Kept as one lambda instance so that the reference added in onResume is the same one removed
     * in onPause.
     */
    private val bottomControlUpdater: () -> Unit = { updateBottomControl() }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Consent is requested only when the user grants the
     * permission, and a denial does nothing here.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                mainViewModel.requestConsent(this)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash screen must be installed before super.onCreate.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        AppGlobals.mainActivity = this

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Written on every creation, including recreation after a configuration change.
        Preferences.prefs.edit {
            putLong("lastRunTime", System.currentTimeMillis())
        }

        val model = mainViewModel
        // One-time initialization for the lifetime of the view model
        if (!model.initialized.getAndSet(true)) {
            if (AnalyticsHolder.firebaseAnalytics == null) {
                AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            }
            // Launched in viewModelScope, so the startup work outlives activity recreation.
            model.viewModelScope.launch { MainInitializer(model).initialize() }

            // A user counts as premium when the stored subscription type equals any known
            // subscription SKU.
            val isPremium = BillingManager.subscriptionSkus.any { it == Preferences.subscriptionType }
            val onResult = MainStatusUpdater(isPremium, model)
            val billingManager = BillingManager()
            // The tasks are nested: the purchase query is given onQueried, and onQueried is given
            // the billing manager and the status updater.
            val onQueried = EndConnectionTask(billingManager, onResult)
            try {
                val queryTask = QueryPurchasesTask(billingManager, onQueried)
                val client = billingManager.client
                // An already connected client is queried at once; otherwise the query runs from
                // the connection listener. Any exception is only logged.
                if (client.isReady) {
                    queryTask.invoke()
                } else {
                    client.startConnection(BillingConnectionListener(queryTask))
                }
            } catch (e: Exception) {
                Logger.error("### requestCheck() error.", e)
            }

            // True only when some activity resolves the standard audio-effect control panel
            // intent, and any exception counts as no equalizer.
            PlaybackDefaults.hasEqualizer = try {
                Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL")
                    .resolveActivity(packageManager) != null
            } catch (e: Exception) {
                Logger.error("ERROR: EqualizerHelper.hasEqualizer() >> ", e)
                false
            }

            val ratePrefs = getSharedPreferences("RateThisApp", 0)
            if (!ratePrefs.getBoolean("rta_opt_out", false)) {
                // The install date is stored only once. If the package info lookup fails, the
                // current time is used instead.
                if (ratePrefs.getLong("rta_install_date", 0L) == 0L) {
                    var firstInstallDate = Date()
                    try {
                        firstInstallDate = Date(packageManager.getPackageInfo(packageName, 0).firstInstallTime)
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    ratePrefs.edit {
                        putLong("rta_install_date", firstInstallDate.time)
                    }
                }
                // Counts launches once per view model lifetime, because this block runs only on
                // first initialization.
                val launchTimes = ratePrefs.getInt("rta_launch_times", 0) + 1
                ratePrefs.edit {
                    putInt("rta_launch_times", launchTimes)
                }
                val installDate = Date(ratePrefs.getLong("rta_install_date", 0L))
                val askLaterDate = Date(ratePrefs.getLong("rta_ask_later_date", 0L))
                // Ask for a review after 10 launches, or once 7 days passed since install and since "ask later"
                val shouldAskReview = if (launchTimes < 10) {
                    val interval = TimeUnit.DAYS.toMillis(7L)
                    val now = System.currentTimeMillis()
                    // Example: with 3 launches, an install 8 days ago and no stored ask-later date
                    // (the default 0 is the epoch), both gaps are at least 7 days, so the review
                    // is requested. If the install was 2 days ago, it is not requested.
                    !(now - installDate.time < interval || now - askLaterDate.time < interval)
                } else {
                    true
                }
                if (shouldAskReview) {
                    val manager = ReviewManagerFactory.create(this)
                    val task = manager.requestReviewFlow()
                    // ActionHandler receives the review manager, this activity and the rate
                    // preferences to handle the completed request.
                    task.addOnCompleteListener(ActionHandler(manager, this, ratePrefs))
                }
            }

            // On Android 13 and later, consent is requested right away if notifications are
            // already granted or if a rationale should be shown. Otherwise the permission dialog
            // opens after 3 seconds, and consent then follows only on a grant. On older versions,
            // consent is requested directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        mainViewModel.requestConsent(this)
                    } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        mainViewModel.requestConsent(this)
                    } else {
                        postDelayedOnMain(3000L) {
                            // Goes through the global reference, so nothing launches if the
                            // activity was destroyed during the delay.
                            AppGlobals.mainActivity?.permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error("Error : ", e)
                }
            } else {
                model.requestConsent(this)
            }
        }

        // Runs on every creation, so each new activity instance gets its own navigation binding.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        binding.bottomNavView.setupWithNavController(navController)

        playerViewModel.connect()
        playerViewModel.mediaMetadata.observe(this) { metadata: MediaMetadataCompat? ->
            val bottomControlView = binding.bottomControlView
            // A null metadata value leaves the bar unchanged, and a missing title falls back to
            // the "unknown" label.
            if (metadata != null) {
                val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                    ?: bottomControlView.context.getString(R.string.label_unknown)
                val image = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                bottomControlView.updateContent(title, image)
            }
        }
        playerViewModel.playbackState.observe(this) { state: PlaybackStateCompat? ->
            val bottomControlView = binding.bottomControlView
            // A null state maps to 0, which is neither playing nor buffering, so the play button
            // shows as stopped and the progress bar hides.
            val stateCode = state?.state ?: 0
            val isPlaying = stateCode == PlaybackStateCompat.STATE_PLAYING
            val isBuffering = stateCode == PlaybackStateCompat.STATE_BUFFERING
            val controlBinding = bottomControlView.binding
            // While buffering, the subtitle slot shows a progress bar and the button shows the
            // non-playing state.
            if (isBuffering) {
                (controlBinding.btnPlayPause as ImageButton).setPlayState(false)
                (controlBinding.subtitle as ContentLoadingProgressBar).show()
            } else {
                (controlBinding.btnPlayPause as ImageButton).setPlayState(isPlaying)
                (controlBinding.subtitle as ContentLoadingProgressBar).hide()
            }
        }
        // A true value shows an indefinite purchase-complete snackbar that stays until its OK
        // action is tapped.
        mainViewModel.adsAllowed.observe(this) { changedToPremium ->
            if (changedToPremium) {
                Snackbar.make(
                    binding.lyBody,
                    R.string.msg_purchase_complete,
                    Snackbar.LENGTH_INDEFINITE
                ).setAction(R.string.btn_ok, ClickHandler(this, 0)).show()
            }
        }
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so a pending delayed callback finds null and skips the
        // launch.
        AppGlobals.mainActivity = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The queue listener is active only while the activity is resumed.
        PlaybackQueue.removeListener(bottomControlUpdater)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed first, because queue changes made while paused were not delivered to the
        // listener.
        updateBottomControl()
        PlaybackQueue.addListener(bottomControlUpdater)
    }

    override fun onStart() {
        super.onStart()
        if (mainViewModel.consentChecked) {
            val model = mainViewModel
            val isPremium = BillingManager.subscriptionSkus.any { it == Preferences.subscriptionType }
            var showPrivacyOptions = true
            if (!isPremium) {
                val context = AppGlobals.applicationContext
                // Reads the TCF values from the default "<package>_preferences" file, where a
                // gdprApplies value of 1 means GDPR applies.
                val gdprApplies = context.getSharedPreferences(context.packageName + "_preferences", 0)
                    .getInt("IABTCF_gdprApplies", 0) == 1
                if (gdprApplies) {
                    val consentContext = AppGlobals.applicationContext
                    val tcfPrefs = consentContext.getSharedPreferences(consentContext.packageName + "_preferences", 0)
                    val purposeConsents = tcfPrefs.getString("IABTCF_PurposeConsents", "") ?: ""
                    val vendorConsents = tcfPrefs.getString("IABTCF_VendorConsents", "") ?: ""
                    val vendorLegitimateInterests = tcfPrefs.getString("IABTCF_VendorLegitimateInterests", "") ?: ""
                    val purposeLegitimateInterests = tcfPrefs.getString("IABTCF_PurposeLegitimateInterests", "") ?: ""
                    // Vendor consent and vendor legitimate interest are taken from position 755 of
                    // their bit strings.
                    val hasVendorConsent = AdsConsent.isFlagEnabled(755, vendorConsents)
                    val hasVendorLegitimateInterest = AdsConsent.isFlagEnabled(755, vendorLegitimateInterests)
                    // Purposes 1, 3 and 4 all need explicit consent, and vendor consent is also
                    // required. If either is missing, ads are treated as not allowed.
                    val hasRequiredConsents = listOf(1, 3, 4).all { AdsConsent.isFlagEnabled(it, purposeConsents) }
                    val canShowAds = if (hasRequiredConsents && hasVendorConsent) {
                        // Each of purposes 2, 7, 9 and 10 must be covered either by purpose
                        // legitimate interest plus vendor legitimate interest, or by purpose
                        // consent plus vendor consent. For example, if purpose 9 has neither,
                        // canShowAds is false.
                        listOf(2, 7, 9, 10).all { purpose ->
                            AdsConsent.isFlagEnabled(purpose, purposeLegitimateInterests) && hasVendorLegitimateInterest ||
                                AdsConsent.isFlagEnabled(purpose, purposeConsents) && hasVendorConsent
                        }
                    } else {
                        false
                    }
                    if (canShowAds) {
                        showPrivacyOptions = false
                    }
                } else {
                    showPrivacyOptions = false
                }
            } else {
                showPrivacyOptions = false
            }
            // The privacy options form appears only for non-premium users under GDPR whose stored
            // choices do not allow ads. In every branch consentChecked is reset, either after the
            // form is dismissed or immediately, so this check does not repeat until the flag is
            // set again.
            if (showPrivacyOptions) {
                UserMessagingPlatform.showPrivacyOptionsForm(
                    this, ConsentFormDismissListener(this, {
                        model.consentChecked = false
                    })
                )
            } else {
                model.consentChecked = false
            }
        }
    }

    fun updateBottomControl() {
        // Visibility is written only when it changes. The bar shows while the queue has items, and
        // the current item's title and thumbnail fill it.
        if (PlaybackQueue.queue.isNotEmpty()) {
            if (binding.bottomControlWrap.visibility != View.VISIBLE) binding.bottomControlWrap.visibility =
                View.VISIBLE
            PlaybackQueue.getCurrent()?.run {
                binding.bottomControlView.updateContent(this.title, this.thumbnailUrl)
            }
        } else {
            if (binding.bottomControlWrap.visibility == View.VISIBLE) binding.bottomControlWrap.visibility =
                View.GONE
            // An empty queue also takes the audio service out of the foreground and removes its
            // notification. The safe-call chain skips this when no service or controller exists.
            AppGlobals.audioService?.foregroundController?.service?.stopForeground(true)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
