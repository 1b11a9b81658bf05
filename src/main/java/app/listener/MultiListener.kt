/*
 * Implements several unrelated callback interfaces in one class: slider labels, ExoPlayer
 * analytics dispatch, SharedPreferences bookkeeping after a Play task completes, ad consent,
 * toolbar menu actions, native ad collection and billing purchase queries. Each callback casts the
 * two untyped payloads, first and second, to the types it needs, and some callbacks also use id to
 * pick a branch. The payloads are cast only when a callback fires, so an instance built with the
 * wrong payload types fails with ClassCastException at that point, not at construction. Apart from
 * the payloads, the callbacks share only app-wide objects such as AdHelper, AdsConsent and
 * App.mainActivity.
 */
package app.listener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.MenuItem
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.BookDetailFragment
import com.talvavio.lingo.activity.fragment.PlayerFragment
import com.talvavio.lingo.activity.fragment.PodcastDetailFragment
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.slider.LabelFormatter
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.google.android.ump.ConsentInformation

import app.core.AdHelper
import app.core.AdsConsent
import app.core.App
import app.core.BillingManager
import app.data.ContentItem
import app.data.FavoriteToggle
import app.util.Logger
import app.player.PlaybackSpeedDialogBuilder
import app.player.PlayerSettingsDialog
import app.player.TextPopup
import app.player.WordLookupHelper
import app.player.ui.showSleepTimerDialog
import app.podcast.viewmodel.PlayerFlagSetter
import app.ui.actions.NavigateToItemAction
import app.ui.binding.MiniPlayerBinding
import app.view2.postDelayedOnMain

import kotlinx.coroutines.launch

/**
 * id selects the branch inside invoke and onMenuItemClick, while first and second carry whatever
 * objects that branch casts them to.
 */
class MultiListener(
    val id: Int,
    val first: Any?,
    val second: Any?
) : Toolbar.OnMenuItemClickListener, LabelFormatter, ConsentInformation.OnConsentInfoUpdateSuccessListener,
    NativeAd.OnNativeAdLoadedListener, PurchasesResponseListener, OnCompleteListener<Void>,
    ListenerSet.Event<AnalyticsListener> {
    /**
     * Reads the mini player title TextView from second and lets
     * PlaybackSpeedDialogBuilder.showSpeedLabel produce the slider label text for the given value.
     */
    override fun getFormattedValue(value: Float): String {
        val builder = first as PlaybackSpeedDialogBuilder
        val popupBinding = second as MiniPlayerBinding
        val textView = popupBinding.title as TextView
        return PlaybackSpeedDialogBuilder.showSpeedLabel(textView, value)
    }

    /**
     * first is always the EventTime, and id decides both which AnalyticsListener method is called
     * and the type second is cast to. Any id not listed, such as 14, falls through to onCues with
     * second treated as a List of Cue.
     */
    override fun invoke(listener: AnalyticsListener) {
        val eventTime = first as AnalyticsListener.EventTime

        when (id) {
            11 -> listener.onMetadata(
                eventTime,
                second as Metadata
            )

            12 -> listener.onDeviceInfoChanged(
                eventTime,
                second as DeviceInfo
            )

            13 -> listener.onTrackSelectionParametersChanged(
                eventTime,
                second as TrackSelectionParameters
            )

            // Both the VideoSize overload and the field-by-field overload are called. A listener
            // that overrides only one of them still receives the event.
            15 -> listener.onVideoSizeChanged(
                eventTime,
                second as VideoSize
            ).also { listener.onVideoSizeChanged(eventTime, second.width, second.height, second.unappliedRotationDegrees, second.pixelWidthHeightRatio) }

            16 -> listener.onTracksChanged(eventTime, second as Tracks)
            17 -> listener.onAudioAttributesChanged(
                eventTime,
                second as AudioAttributes
            )

            18 -> listener.onAvailableCommandsChanged(
                eventTime,
                second as Player.Commands
            )

            19 -> listener.onCues(
                eventTime,
                second as CueGroup
            )

            20 -> listener.onPlaybackParametersChanged(
                eventTime,
                second as PlaybackParameters
            )

            else -> listener.onCues(eventTime, second as List<Cue>)
        }
    }

    /**
     * first must be SharedPreferences and second an Activity. The keys read and written here all
     * share the rta_ prefix.
     */
    override fun onComplete(task: Task<Void>) {
        val prefs = first as SharedPreferences
        val activity = second as Activity

        // Once the retry count reaches 3, only the opt-out flag is set. For example, with a count
        // of 2 the else branch raises it to 3, and the next completion sets rta_opt_out.
        if (prefs.getInt("rta_retry_cnt", 0) >= 3) {
            prefs.edit { putBoolean("rta_opt_out", true) }
        } else {
            val retryCount = prefs.getInt("rta_retry_cnt", 0)

            // The ask-later time is stored as now, the launch counter is reset to zero, and the
            // retry counter goes up by one.
            prefs.edit {
                putLong("rta_ask_later_date", System.currentTimeMillis())
                putInt("rta_launch_times", 0)
                putInt("rta_retry_cnt", retryCount + 1)
            }
        }
    }

    /**
     * first is a Boolean callback that receives whether the consent status equals 2. Ads are
     * initialized for the Activity in second only when the consent information allows ad requests.
     */
    override fun onConsentInfoUpdateSuccess() {
        val callback = first as (Boolean) -> Unit
        val activity = second as Activity
        val consentInfo = AdsConsent.consentInformation
        callback(consentInfo.consentStatus == 2)
        if (consentInfo.canRequestAds())
            AdsConsent.initializeAds(
                activity
            )
    }

    /**
     * id fixes the payload layout: 1 is a toolbar with a WordLookupHelper, 3 is a toolbar with a
     * TextPopup, and any other id is a PlayerFragment with a toolbar, in that swapped order.
     * Returning true marks the item as handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val view: MaterialToolbar
        val helper: WordLookupHelper
        var url: String
        val context: Context

        when (id) {
            1 -> {
                view = first as MaterialToolbar
                helper = second as WordLookupHelper
                when {
                    (item.itemId == R.id.menu_open_in_browser) -> {
                        context = view.context
                        // The non-null assertion throws if the subtitle WebView has no URL. It
                        // sits outside the try, so that exception is not caught there.
                        url = (helper.binding.subtitle as WebView).url!!

                        // A failure from startActivity, for example when no app can handle the
                        // URI, is logged. The item still counts as handled.
                        try {
                            val uri = url.toUri()
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (error: Exception) {
                            Logger.error("error - ${error.message}", error)
                        }
                        return true
                    }
                }

                return false
            }

            3 -> {
                view = first as MaterialToolbar
                val popup: TextPopup = second as TextPopup
                when {
                    (item.itemId == R.id.menu_open_in_browser) -> {
                        context = view.context
                        // Both the binding and its URL are asserted non-null before the browser
                        // intent is built.
                        val webView = popup.binding!!.description as WebView
                        url = webView.url!!

                        try {
                            val uri = url.toUri()
                            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } catch (error: Exception) {
                            Logger.error("error - ${error.message}", error)
                        }
                        return true
                    }
                }

                return false
            }

            else -> {
                val playerFragment = first as PlayerFragment
                view = second as MaterialToolbar

                when (item.itemId) {
                    // Toggles the favorite state of the current audio item, with PlayerFlagSetter
                    // reporting the change back to the player view model.
                    R.id.menu_favorite -> {
                        val viewModel = playerFragment.playerViewModel

                        FavoriteToggle.toggleFavorite(
                            viewModel.audioItem,
                            PlayerFlagSetter(viewModel)
                        )
                    }

                    R.id.menu_list -> {
                        // The player's activity is finished first. Any navigation afterwards goes
                        // through App.mainActivity, and only if it is non-null.
                        playerFragment.requireActivity().finish()
                        val audioItem = playerFragment.playerViewModel.audioItem

                        // The parent id is the part of the item id before its first underscore, so
                        // "abc_12_3" gives "abc". An id with no underscore yields null, and the
                        // item is handled without navigating.
                        val bookId: String? = if (audioItem.id.indexOf("_") != -1) {
                            audioItem.id.split("_")[0]
                        } else {
                            null
                        }

                        if (bookId != null) {
                            App.mainActivity?.let { activity ->
                                val contentType = playerFragment.playerViewModel.audioItem.type

                                val navHostFragment =
                                    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                                // The nav host's first child fragment is taken as the screen
                                // currently shown.
                                val currentFragment = navHostFragment.childFragmentManager.fragments[0]

                                // currentItemId is the shown detail screen's id only when that
                                // screen matches the item's content type. For any other
                                // combination it is null, which never equals the non-null bookId,
                                // so navigation goes ahead.
                                val currentItemId = when {
                                    contentType == ContentItem.ContentType.BOOK_ITEM
                                            && currentFragment is BookDetailFragment -> {
                                        val args = currentFragment.arguments
                                        args?.getString("bookId") ?: ""
                                    }

                                    contentType == ContentItem.ContentType.PODCAST_ITEM
                                            && currentFragment is PodcastDetailFragment -> {
                                        val args = currentFragment.arguments
                                        args?.getString("podcastId") ?: ""
                                    }

                                    else -> null
                                }

                                // If the matching detail screen already shows this parent id,
                                // nothing more is done.
                                if (bookId == currentItemId) return true
                                // Navigation is posted to the main thread with a 300 ms delay
                                // instead of running at once.
                                postDelayedOnMain(
                                    300L, NavigateToItemAction(
                                        contentType, bookId, activity, navHostFragment
                                    )
                                )
                            }
                        }
                    }

                    R.id.menu_location -> {
                        playerFragment.binding.scriptView.evaluateJavascript(
                            "viewer.scrollToActive()", null
                        )
                    }

                    R.id.menu_repeat -> {
                        // The coroutine runs in the fragment's view lifecycleScope, so it is
                        // cancelled if the view is destroyed first. The same holds for the study
                        // and translate actions.
                        playerFragment.viewLifecycleOwner.lifecycleScope.launch {
                            playerFragment.toggleRepeat();
                        }
                    }

                    R.id.menu_settings -> {
                        val context = playerFragment.requireContext()
                        // Once saved, the script is shown again with the new font and size.
                        val applier = {
                            playerFragment.playerViewModel.scriptLiveData.value?.let { playerFragment.binding.scriptView.setAudioScript(it) }
                            Unit
                        }

                        val dialog = PlayerSettingsDialog(context, applier)
                        dialog.buildDialog().show()
                    }

                    R.id.menu_study -> {
                        playerFragment.viewLifecycleOwner.lifecycleScope.launch {
                            playerFragment.openStudy();
                        }
                    }

                    R.id.menu_timer -> {
                        context = view.context
                        showSleepTimerDialog(context)
                    }

                    R.id.menu_translate -> {
                        playerFragment.viewLifecycleOwner.lifecycleScope.launch {
                            playerFragment.toggleTranslation();
                        }
                    }

                    // The original page opens only when a script is loaded and its pageUrl is
                    // present and not empty. Failures are logged and the item is still reported as
                    // handled.
                    R.id.menu_view_org_page -> {
                        playerFragment.playerViewModel.scriptLiveData.value?.let { item ->
                            item.pageUrl?.let { url ->
                                if (url.isNotEmpty()) {
                                    val context = view.context
                                    try {
                                        val uri = url.toUri()
                                        context.startActivity(
                                            Intent(Intent.ACTION_VIEW, uri)
                                        )
                                    } catch (e: Exception) {
                                        Logger.error("error - ${e.message}", e)
                                    }
                                }
                            }
                        }
                    }

                    else -> return false
                }

                // Every item matched above is reported as handled, while unknown item ids return
                // false from the else branch.
                return true
            }
        }
    }

    /**
     * Each loaded ad is added to the list in first. While the loader still reports loading, ads
     * are only collected.
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        val listAds = first as MutableList<NativeAd>
        val callback = second as (() -> Unit)?
        listAds.add(ad)

        // Once loading has stopped, the whole collected list is published to AdHelper with a load
        // timestamp, bannerLoading is cleared, and the optional callback runs. With three ads
        // requested, only the last arrival normally triggers this.
        if (!AdHelper.adLoader!!.isLoading) {
            AdHelper.bannerLoading = false
            AdHelper.lastLoadTime = System.currentTimeMillis()
            AdHelper.nativeAds = listAds
            callback?.invoke()
        }
    }

    /**
     * Purchases are passed to the BillingManager only when the response code is OK.
     */
    override fun onQueryPurchasesResponse(
        result: BillingResult,
        purchases: List<Purchase>
    ) {
        val manager = first as BillingManager
        val callback = second as () -> Unit

        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.handlePurchases(purchases)
        }

        // The callback runs whatever the response code, so callers are notified even when the
        // query failed.
        callback()
    }
}
