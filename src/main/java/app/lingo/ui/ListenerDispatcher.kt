/*
 * Adapts many unrelated Android and library callback interfaces through one class. Each override
 * casts the stored target to the type that callback needs and acts on it, so the target passed in
 * must match the interface the instance is registered for, or the callback fails with
 * ClassCastException. The kind value only matters for preference clicks and toolbar menu clicks,
 * where it picks which screen's behaviour runs. Any mutable state lives in the targets (a click
 * counter, a reward ref, view models, fragments) and not in this class.
 */
@file:Suppress("INVISIBLE_REFERENCE")
package app.lingo.ui

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import androidx.preference.Preference
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PurchaseActivity
import com.talvavio.lingo.activity.fragment.BookDetailFragment
import com.talvavio.lingo.activity.fragment.PodcastDetailFragment
import com.talvavio.lingo.activity.fragment.StudyPlayerFragment
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationBarView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import app.core.App
import app.core.Preferences
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Cache
import app.data.FavoriteToggle
import network.HttpCache
import app.podcast.viewmodel.BookDetailFlagSetter
import app.podcast.viewmodel.PodcastInfoLoader
import app.view2.dpToPx
import app.view2.formatElapsedMillis
import app.view2.isLandscape
import com.talvavio.lingo.activity.fragment.LoopLineCallback
import app.player.DismissListener
import app.player.ScriptLineSelectHandler
import app.player.ScriptLinesDialog

class ListenerDispatcher(
    val target: Any,
    val kind: Int,
) : InputConnectionCompat.OnCommitContentListener,
    NavigationBarView.OnItemSelectedListener,
    ActivityResultCallback<Any?>,
    Toolbar.OnMenuItemClickListener,
    Preference.OnPreferenceClickListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    OnUserEarnedRewardListener,
    SkuDetailsResponseListener,
    BinarySearchSeeker.SeekTimestampConverter {

    /**
     * The result must be a non-null Boolean. A false result only clears the reminder flag, and
     * consent is requested either way.
     */
    override fun onActivityResult(result: Any?) {
        (target as MainActivity).run {
            if (!(result as Boolean)) Preferences.setReminderSet(false)

            mainViewModel.requestConsent(this)
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val navController = target as NavController
        var handled = false
        // Requires a current destination that has a parent graph; the item id is looked up in that
        // parent graph.
        val graph = navController.currentDestination!!.parent!!
        val enterAnim: Int
        val exitAnim: Int
        val popEnterAnim: Int
        val popExitAnim: Int
        // Activity destinations take view animation resources (anim), while other destinations
        // take property animator resources (animator).
        if (graph.findNode(item.itemId) is ActivityNavigator.Destination) {
            enterAnim = R.anim.nav_default_enter_anim
            exitAnim = R.anim.nav_default_exit_anim
            popEnterAnim = R.anim.nav_default_pop_enter_anim
            popExitAnim = R.anim.nav_default_pop_exit_anim
        } else {
            enterAnim = R.animator.nav_default_enter_anim
            exitAnim = R.animator.nav_default_exit_anim
            popEnterAnim = R.animator.nav_default_pop_enter_anim
            popExitAnim = R.animator.nav_default_pop_exit_anim
        }
        val popUpToId: Int
        val popUpToSaveState: Boolean
        // Items outside the secondary categories pop back to the graph's start destination
        if ((item.order and Menu.CATEGORY_SECONDARY) == 0) {
            popUpToId = navController.graph.findStartDestination().id
            popUpToSaveState = true
        } else {
            // A popUpTo id of -1 matches no destination, so secondary items navigate without
            // popping the back stack.
            popUpToId = -1
            popUpToSaveState = false
        }
        // Single-top avoids stacking a second copy of the same tab. Restore and save state let
        // each tab keep its own back stack between switches.
        val options = NavOptions.Builder()
            .setLaunchSingleTop(true)
            .setRestoreState(true)
            .setPopUpTo(popUpToId, false, popUpToSaveState)
            .setEnterAnim(enterAnim)
            .setExitAnim(exitAnim)
            .setPopEnterAnim(popEnterAnim)
            .setPopExitAnim(popExitAnim)
            .build()
        // navigate throws IllegalArgumentException when the item id is not a destination reachable
        // from here. The exception is swallowed, so the method returns false and the bar keeps its
        // old selection.
        try {
            navController.navigate(item.itemId, null, options)
            val current = navController.currentDestination
            // Counts as handled only if the item id is the new destination itself or one of its
            // parent graphs. For example, an item that names a nested graph matches once the
            // graph's start screen is shown.
            if (current != null && current.hierarchy.any { it.id == item.itemId }) {
                handled = true
            }
        } catch (e: IllegalArgumentException) {
        }
        return handled
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Each click increments the shared counter. The flag is written as true only when the
        // count is exactly 12. Clicks 1 to 11 write false, and click 13 onward writes false again,
        // so the twelfth click is the only one that leaves test mode on.
        if (kind == 8) {
            val clickCnt = target as Ref.IntRef
            val count = ++clickCnt.element
            val editor = Preferences.prefs.edit()
            editor.putBoolean("testModeEnabled", count == 12)
            editor.apply()
        } else { // display purchase screen
            val pref = target as Preference
            val context = pref.context
            val intent = Intent(context, PurchaseActivity::class.java)
            // If a PurchaseActivity is already in the task, CLEAR_TOP with SINGLE_TOP removes the
            // activities above it and reuses that instance instead of starting a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
        // Always reports the click as consumed, for both branches.
        return true
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (kind) {
            5 -> {
                val fragment = target as BookDetailFragment
                if (item.itemId == R.id.menu_favorite) {
                    val viewModel = fragment.bookDetailViewModel
                    val book = viewModel.bookDetail.value
                    // Toggling is skipped while no book detail has loaded, but the item is still
                    // reported as handled.
                    if (book != null) {
                        FavoriteToggle.toggleFavorite(book, BookDetailFlagSetter(viewModel))
                    }
                    true
                } else {
                    false
                }
            }
            6 -> {
                val fragment = target as PodcastDetailFragment
                when (item.itemId) {
                    R.id.menu_favorite -> fragment.viewModel.toggleFavorite()
                    R.id.menu_refresh -> {
                        val model = fragment.viewModel
                        val searchUrl = "/api/podcast/" + model.podcastId
                        val context = App.applicationContext
                        // Creates the shared disk cache lazily on first refresh if nothing else
                        // has set it. It uses the http_cache folder under the app cache dir with a
                        // 10 MiB limit (10 × 1024 × 1024 = 10,485,760 bytes).
                        if (HttpCache.cacheDisk == null) {
                            HttpCache.cacheDisk = Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024)
                        }
                        // Drop every cached response of this podcast before reloading
                        val urls = HttpCache.cacheDisk!!.urls()
                        // Removing through the OkHttp Cache.urls() iterator evicts that entry from
                        // the disk cache. Any URL containing the podcast path is dropped, so the
                        // following load cannot be answered from stale cache.
                        while (urls.hasNext()) {
                            if (urls.next().indexOf(searchUrl) != -1) {
                                urls.remove()
                            }
                        }
                        // The load runs in the view model's scope on the main dispatcher, so it is
                        // cancelled if the view model is cleared.
                        model.viewModelScope.launch(Dispatchers.Main) { PodcastInfoLoader(model, true).load() }
                    }
                    else -> return false
                }
                true
            }
            else -> {
                // Any kind other than 5 or 6 is treated as the study player; only the list item is
                // handled there.
                val fragment = target as StudyPlayerFragment
                if (item.itemId != R.id.menu_list) {
                    return false
                }
                // The ScriptLinesDialog object is built once per fragment and reused on later
                // clicks. Building it requires the script live data to already hold a value.
                if (fragment.scriptLinesDialog == null) {
                    val context = fragment.requireContext()
                    val script = fragment.viewModel.scriptLiveData.value!!
                    fragment.scriptLinesDialog =
                        ScriptLinesDialog(context, script, LoopLineCallback(fragment))
                }
                val linesDialog = fragment.scriptLinesDialog
                if (linesDialog != null) {
                    // Highlights the line currently playing, or the first line when no current
                    // line has been posted.
                    linesDialog.selectedIndex = fragment.viewModel.currentLine.value ?: 0
                    linesDialog.adapter?.notifyDataSetChanged()
                    // A fresh BottomSheetDialog and view are created on every open and stored on
                    // the reused ScriptLinesDialog.
                    val dialog = BottomSheetDialog(linesDialog.context)
                    linesDialog.dialog = dialog
                    val view = dialog.layoutInflater.inflate(R.layout.dialog_script_lines, null, false)
                    // Fails fast with the resource name if the inflated layout lacks the recycler
                    // view.
                    val recyclerView = view.findViewById<RecyclerView?>(R.id.recyclerView)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerView)
                        )
                    // The layout's root view must be a ConstraintLayout, or this cast fails.
                    dialog.setContentView(view as ConstraintLayout)
                    val behavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
                    // skipCollapsed makes a downward drag hide the sheet instead of stopping at
                    // the peek state. In landscape the peek height is also fixed at 250 dp.
                    behavior.skipCollapsed = true
                    if (dialog.context.isLandscape) {
                        behavior.peekHeight = dpToPx(dialog.context, 250.0f)
                    }
                    val linesAdapter = linesDialog.ScriptLinesAdapter()
                    val list = ArrayList<ScriptLinesDialog.Item>()
                    val script = linesDialog.script
                    // convScriptLines runs before syncLineSize and getSyncLine are read.
                    script.convScriptLines()
                    val syncLineSize = script.syncLineSize
                    for (i in 0 until syncLineSize) {
                        val syncLine = script.getSyncLine(i)
                        // Null sync lines are skipped, but each item keeps its original index i.
                        // List positions can therefore differ from the line indexes when gaps
                        // exist.
                        if (syncLine != null) {
                            val time = formatElapsedMillis(syncLine.start)
                            var text = syncLine.text
                            try {
                                // Strips HTML markup from the line text; if parsing throws, the
                                // raw text is shown unchanged.
                                text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
                            } catch (e: Exception) {
                            }
                            list.add(ScriptLinesDialog.Item(i, time, text))
                        }
                    }
                    // The adapter's lines are replaced wholesale, so reopening the sheet never
                    // duplicates items.
                    linesAdapter.lines.clear()
                    linesAdapter.lines.addAll(list)
                    linesAdapter.notifyDataSetChanged()
                    linesAdapter.onLineClick = ScriptLineSelectHandler(linesDialog)
                    linesDialog.adapter = linesAdapter
                    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                    recyclerView.adapter = linesDialog.adapter
                    dialog.setOnDismissListener(DismissListener(linesDialog, 2))
                    dialog.show()
                }
                true
            }
        }
    }

    /**
     * The target callback receives either the SKU list with a null error, or null with an error
     * string, never both. For example, responseCode 2 with debugMessage "timeout" yields "[2] -
     * timeout". On OK the list itself may still be null.
     */
    override fun onSkuDetailsResponse(result: BillingResult, list: MutableList<SkuDetails>?) {
        @Suppress("UNCHECKED_CAST")
        val callback = target as (List<SkuDetails>?, String?) -> Unit
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            callback(list, null)
        } else {
            callback(
                null,
                "[${result.responseCode}] - ${result.debugMessage}"
            )
        }
    }

    /**
     * Maps a seek position in microseconds to a FLAC sample number, which the binary search seeker
     * uses as its target.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (target as FlacStreamMetadata).getSampleNumber(timeUs);
    }

    /**
     * Stores the reward in a shared ref so the code holding the same ref can read it later; a
     * second reward overwrites the first.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        @Suppress("UNCHECKED_CAST")
        (target as Ref.ObjectRef<RewardItem?>).element = rewardItem
    }

    /**
     * The form error details are dropped; the callback only learns that the update failed.
     */
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        @Suppress("UNCHECKED_CAST")
        (target as (Boolean) -> Unit)(false)
    }

    /**
     * Turns an IME content commit into a ContentInfoCompat and hands it to the view's
     * receive-content handling.
     */
    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val view = target as View
        var extras = opts
        // Flag 1 asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            // If the permission request throws, the content is rejected by returning false, after
            // logging a warning.
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The caller's bundle is copied rather than modified. The platform InputContentInfo is
            // then attached under the extra key, so a receiver can read it.
            val info = inputContentInfo.unwrap() as InputContentInfo?
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val clip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(inputContentInfo.linkUri)
            .setExtras(extras)
            .build()
        // performReceiveContent returns whatever part of the payload was not consumed. Only a null
        // remainder, meaning everything was accepted, reports success to the IME.
        return ViewCompat.performReceiveContent(view, payload) == null
    }

}
