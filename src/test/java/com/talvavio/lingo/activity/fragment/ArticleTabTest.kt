/*
 * Exercises the Articles tab of MainActivity against the content server that the AppHost rule
 * runs. It covers paging, pull to refresh, the error banner and retry, row actions that open the
 * player or edit the playback queue, and keyword and chip search. Every test starts from the
 * @Before launch, with notification permission granted beforehand. The helpers read the list
 * through its ConcatAdapter, whose second child is the paged ArticleAdapter, and RunApp.settle
 * gives loads time to finish before each assertion.
 */
package com.talvavio.lingo.activity.fragment

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.data.Article
import app.data.ListEntry
import app.playback.PlaybackQueue
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.sergivonavi.materialbanner.Banner
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PlayerActivity
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.nio.file.Paths

/** The Articles tab as a user meets it, against the content server stand-in (55 articles). */
@RunWith(RobolectricTestRunner::class)
class ArticleTabTest {
    /**
     * The rule holds the content server; a test may stop it and assign a new one, as the retry
     * test does.
     */
    @get:Rule val host = AppHost()
    private lateinit var activity: MainActivity
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Index 1 requires the article adapter to be the second child of the ConcatAdapter, and the
     * slot arithmetic in the first test relies on the same order.
     */
    private val adapter get() = (list.adapter as ConcatAdapter).adapters[1] as ArticleFragment.ArticleAdapter
    /**
     * Reads the paging snapshot, so only rows loaded so far count; ad placeholders and other entry
     * kinds are dropped.
     */
    private fun ids() = adapter.snapshot().items.filterIsInstance<ListEntry.ArticleEntry>().map { it.article.id }

    @Before
    fun start() {
        // notifications granted: the consent check runs at start, so ads are asked for (and none come)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three seconds lets the first page and the ad request finish before any test looks at the
        // list.
        RunApp.settle(3000)
    }

    private fun pull() {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in a private field, so reflection fetches it and
        // onRefresh is called directly, as a finished pull gesture would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // The flag is set first, as a real pull sets it before the listener runs; the tests then
        // check that the load turns it off again.
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        RunApp.settle(2000)
    }

    /**
     * Maps only the rows attached to the RecyclerView, so it sees just what is currently laid out.
     */
    private fun rows() = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }

    @Test
    fun listLoadsBothPagesRefreshesOnPullAndShowsNoAdRows() {
        assertEquals("a01", ids().first()) // newest first; pages of 50, the second comes as the list scrolls down
        // Scrolling to the last adapter position makes the paging adapter request the next page:
        // 55 articles arrive as 50 plus 5.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        RunApp.settle(2000)
        assertEquals(55, ids().size)
        pull()
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
        assertEquals("a01", ids().first()) // the first page again, newest first
        // ad slots stand between the rows, but with no ad served they stay hidden
        val slot = (list.adapter as ConcatAdapter).itemCount - adapter.itemCount + adapter.snapshot().items.indexOf(ListEntry.Placeholder)
        list.scrollToPosition(slot)
        RunApp.settle(500)
        val ad = list.findViewHolderForAdapterPosition(slot)
        assertTrue("$slot $ad", ad is ArticleFragment.ArticleAdapter.AdViewHolder && ad.itemView.visibility == View.GONE)
    }

    @Test
    fun loadErrorShowsBannerAndRetryLoadsAgain() {
        // With the server stopped, the pull's load fails, which brings up the banner with its
        // Retry button.
        host.server.stop()
        pull()
        val banner = activity.findViewById<Banner>(R.id.mb_banner)
        assertTrue(RunApp.screenText(activity).contains("Retry"))
        // A new server on the default port with the same data directory, stored back into the
        // rule's field.
        host.server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"))
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The failed load leaves the refresh indicator on; only the retry's successful load turns
        // it off.
        assertTrue(swipe.isRefreshing)
        banner.rightButton.performClick()
        RunApp.settle(2000)
        assertFalse(swipe.isRefreshing)
        // At least one page of 50 is back; the second page only loads when the list scrolls.
        assertTrue(ids().size >= 50)
    }

    @Test
    fun rowActionsOpenThePlayerPlayAndQueue() {
        val row = rows().filterIsInstance<ArticleFragment.ArticleAdapter.ArticleViewHolder>().first()
        // peek reads the bound item without making the paging adapter load more.
        val id = (adapter.peek(row.bindingAdapterPosition) as ListEntry.ArticleEntry).article.id
        row.itemView.performClick()
        RunApp.settle(500)
        // The row tap starts PlayerActivity with the article as a parcelable extra named "item";
        // the shadow keeps the intent rather than launching it.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(id, (intent.getParcelableExtra<Article>("item"))!!.id)
        val bar = activity.findViewById<View>(R.id.bottomControlWrap)
        // The first tap on add queues the article and brings up the bottom playback bar; the
        // second tap further down removes it again.
        row.binding.btnAdd.performClick()
        RunApp.settle(500)
        assertTrue(PlaybackQueue.queue.any { it.id == id })
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(RunApp.screenText(activity).count { it == row.binding.tvTitle.text } == 2) // row and bar
        row.binding.btnAdd.performClick()
        RunApp.settle(500)
        assertFalse(PlaybackQueue.queue.any { it.id == id })
        // Play on the row makes this article the queue's current item.
        row.binding.btnPlayPause.performClick()
        RunApp.settle(1000)
        assertEquals(id, PlaybackQueue.getCurrent()!!.id)
    }

    @Test
    fun withTheSearchClosedBackIsLeftToTheApp() {
        // With no enabled callback, back falls through to the activity's own handling.
        assertFalse(activity.onBackPressedDispatcher.hasEnabledCallbacks())
    }

    /**
     * Opens the search overlay from the toolbar's first ImageButton, sets the keyword without
     * submitting, checks chips found by their tag and confirms with OK; the final wait covers the
     * new query's load.
     */
    private fun search(keyword: String, vararg chips: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        RunApp.settle(500)
        val overlay = activity.window.decorView
        overlay.findViewById<SearchView>(R.id.searchView).setQuery(keyword, false)
        chips.forEach { overlay.findViewById<ChipGroup>(R.id.chipGroup).findViewWithTag<Chip>(it).isChecked = true }
        overlay.findViewById<Button>(R.id.btnOk).performClick()
        RunApp.settle(2000)
    }

    @Test
    fun searchNarrowsByKeywordSyncAndTagAndChipsWidenAgain() {
        val all = ids().take(50)
        // An empty keyword with no chips leaves the first 50 ids unchanged.
        search("")
        assertEquals(all, ids().take(50))
        search("library")
        // The keyword "library" matches exactly three articles in the server's data, newest first.
        assertEquals(listOf("a01", "a41", "a55"), ids())
        val chips = activity.findViewById<ChipGroup>(R.id.searchChips)
        (chips.getChildAt(0) as Chip).apply { assertEquals("library", text) }.performCloseIconClick()
        RunApp.settle(2000)
        assertEquals(all, ids().take(50))
        search("", "sync", "science")
        // The two chosen tags give 9 articles together and removing the Sync chip gives 11, so
        // each added tag narrows the result further.
        assertEquals(9, ids().size)
        assertEquals(listOf("Sync", "Science"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        (chips.getChildAt(0) as Chip).performCloseIconClick()
        RunApp.settle(2000)
        assertEquals(11, ids().size)
        // The remove button clears every search filter at once.
        activity.findViewById<ImageButton>(R.id.btnSearchRemove).performClick()
        RunApp.settle(2000)
        assertEquals(all, ids().take(50))
    }
}
