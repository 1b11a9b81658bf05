/*
 * Covers the Podcasts tab of MainActivity against the server that the AppHost rule runs. It checks
 * the grid and a podcast's detail with its episodes, queueing and playing an episode, the
 * favourite menu item, adding a feed by address, searching for podcasts to add, and how history
 * marks an episode completed. @Before launches the activity and switches the bottom navigation to
 * podcasts. row(), toolbarMenu() and the recycler they use are resolved through current(), so they
 * belong to whichever screen navigation shows on top.
 */
package com.talvavio.lingo.activity.fragment

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.ProgressBar
import app.core.App
import app.data.ContentItem
import app.data.store.HistoryEntity
import java.util.Date
import app.data.PodcastItem
import app.playback.PlaybackQueue
import app.ui.actions.NavigateToItemAction
import androidx.navigation.fragment.NavHostFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PodcastScreensTest {
    @get:Rule val host = AppHost()
    private lateinit var activity: MainActivity

    @Before
    fun openPodcastsTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(1500)
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.podcasts
        RunApp.settle(2500)
    }

    private fun screen() = RunApp.screenText(activity).toString()
    /**
     * Treats the activity's first fragment as the navigation host and throws if it has no primary
     * fragment.
     */
    private fun current(): Fragment =
        activity.supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
    /**
     * The index counts attached child views; in a detail screen child 0 is the header, so episodes
     * start at 1.
     */
    private fun row(i: Int): View = current().requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(i)
    private fun toolbarMenu() = current().requireView().findViewById<MaterialToolbar>(R.id.toolbar).menu

    /**
     * Opens the add-by-feed dialog from the menu and returns the newest dialog Robolectric
     * recorded, which must be a MaterialDialog.
     */
    private fun openAddDialog(): MaterialDialog {
        toolbarMenu().performIdentifierAction(R.id.menu_podcast_add_rss, 0)
        RunApp.settle(300)
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    @Test
    fun gridListsTheServersPodcastsAndATapOpensTheDetailWithItsEpisodes() {
        assertTrue(screen(), screen().contains("Everyday English Minutes, Science Shorts"))
        row(0).performClick()
        RunApp.settle(2500)
        assertTrue(current() is PodcastDetailFragment)
        assertTrue(screen(), screen().contains("Everyday English Minutes, Lingo Studio, 3 episodes"))
        val episode = row(1)
        assertEquals("Greetings", episode.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The date only has to be non-empty, so the test does not depend on how dates are
        // formatted.
        assertTrue(episode.findViewById<TextView>(R.id.tvDate).text.isNotEmpty())
    }

    @Test
    fun detailPlaysAndQueuesAnEpisodeAndTogglesTheFavouriteFromTheMenu() {
        row(1).performClick() // Science Shorts
        RunApp.settle(2500)
        val favourite = toolbarMenu().findItem(R.id.menu_favorite)
        assertTrue(favourite.isVisible)
        toolbarMenu().performIdentifierAction(R.id.menu_favorite, 0)
        RunApp.settle(500)
        assertEquals("Remove from favourites", favourite.title.toString())
        // another podcast's detail opened over it (as the player's list item does), then back
        NavigateToItemAction(ContentItem.ContentType.PODCAST_ITEM, "p1", activity,
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)()
        RunApp.settle(2500)
        activity.onBackPressedDispatcher.onBackPressed()
        RunApp.settle(1500)
        // After going back, the first podcast's menu still shows it as a favourite, so the state
        // is read for the podcast on top and not for the one opened over it.
        assertEquals("Remove from favourites", toolbarMenu().findItem(R.id.menu_favorite).title.toString())
        row(1).findViewById<View>(R.id.btnAdd).performClick()
        // The first episode in the view model is the one shown at row 1, below the header.
        val episode = (current() as PodcastDetailFragment).viewModel.podcastDetail.value!!.episodes()[0]
        assertTrue(PlaybackQueue.contains(episode as PodcastItem))
        row(1).findViewById<View>(R.id.btnPlayPause).performClick()
        RunApp.settle(2500)
        assertTrue(App.audioService!!.isPlaying())
    }

    @Test
    fun addByFeedUrlRefusesAMalformedUrlAndAddsAValidFeedThatThenShowsInTheGrid() {
        val dialog = openAddDialog()
        // A value that is not a valid http address keeps the dialog open with an error under the
        // field.
        dialog.findViewById<TextView>(R.id.ed_text).text = "ftp:/travel-talk"
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        RunApp.settle(500)
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextInputLayout>(R.id.ed_layout).error!!.isNotEmpty())
        // A feed served by the local server on port 8787; once it is accepted, the dialog closes
        // and the feed's detail shows.
        dialog.findViewById<TextView>(R.id.ed_text).text = "http://127.0.0.1:8787/feeds/travel-talk.xml"
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        RunApp.settle(2500)
        assertFalse(dialog.isShowing)
        assertTrue(screen(), screen().contains("Travel Talk, Road Voices, 2 episodes"))
        // In the new feed's detail, row 0 is the header, and its favourite button must be visible
        // before the tap.
        row(0).findViewById<View>(R.id.btnFavAdd).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        RunApp.settle(1000)
        activity.onBackPressedDispatcher.onBackPressed()
        RunApp.settle(2500)
        assertTrue(screen(), screen().contains("Travel Talk, Everyday English Minutes, Science Shorts")) // favourites strip first
        val adapters = (current().requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ConcatAdapter).adapters
        // The paged grid, the second child of the ConcatAdapter, must hold p1, p2 and p3 in that
        // order.
        val grid = (adapters[1] as PodcastFragment.PodcastAdapter).snapshot().map { it!!.id }
        assertEquals(listOf("p1", "p2", "p3"), grid)
    }

    @Test
    fun searchFromTheAddDialogFindsByKeywordNoneForAnUnknownOneAndATapAddsAndOpensIt() {
        // The add dialog's neutral button opens the podcast search screen.
        openAddDialog().getActionButton(WhichButton.NEUTRAL).performClick()
        RunApp.settle(500)
        val search = current().requireView().findViewById<SearchView>(R.id.searchView)
        search.setQuery("nosuchpodcast", true)
        RunApp.settle(1500)
        assertTrue(screen(), screen().contains("Nothing here yet"))
        // Upper-case "ROAD" still finds Road Voices, so the search ignores case.
        search.setQuery("ROAD", true)
        RunApp.settle(1500)
        assertTrue(screen(), screen().contains("Travel Talk, Road Voices"))
        row(0).performClick()
        RunApp.settle(2500)
        assertTrue(current() is PodcastDetailFragment)
        assertTrue(screen(), screen().contains("Travel Talk, Road Voices, 2 episodes, Stories"))
        // A podcast reached from search is not yet a favourite, so its menu offers to add it.
        assertTrue(screen(), screen().contains("Add to favourites"))
    }

    @Test
    fun anEpisodeCompletedInTheHistoryShowsAsCompletedWithNoProgress() {
        row(0).performClick()
        RunApp.settle(2500)
        val now = Date()
        // Writes a completed history entry for episode p1_1 straight into the database, which the
        // list does not pick up until its rows rebind.
        App.db.historyDao().insert(HistoryEntity(0L, ContentItem.ContentType.PODCAST_ITEM, "p1_1", 30000L, true, now, now))
        row(1).findViewById<View>(R.id.btnAdd).performClick() // queueing stores the episode, the rows rebind
        RunApp.settle(500)
        assertTrue(screen(), screen().contains("How to say hello in different situations., Completed"))
        // A completed episode shows zero on its play button's progress ring instead of a stored
        // position.
        assertEquals(0, row(1).findViewById<View>(R.id.btnPlayPause).findViewById<ProgressBar>(R.id.progressBar).progress)
    }
}
