/*
 * Walks through the Books tab and a book's detail screen in MainActivity on a 360dp by 780dp
 * configuration, against the server that the AppHost rule runs. It covers grid paging, search with
 * its empty state, opening a detail, playing and queueing chapters, and the favourite menu item.
 * Every test starts from @Before, which launches the activity and switches the bottom navigation
 * to books. current() follows whichever screen navigation shows last, and list() and toolbar()
 * look their views up again on each call because the detail screen replaces them.
 */
package com.talvavio.lingo.activity.fragment

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.data.BookItem
import app.data.ContentItem
import app.playback.PlaybackQueue
import app.ui.actions.NavigateToItemAction
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The books tab and the book detail, used as a user would, against the content server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class BookScreensTest {
    @get:Rule val host = AppHost()
    private lateinit var activity: MainActivity

    @Before
    fun openBooksTab() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(1500)
        activity.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.books
        RunApp.settle(2500)
    }

    private fun screen() = RunApp.screenText(activity).toString()
    private fun list() = activity.findViewById<RecyclerView>(R.id.recyclerView)
    private fun toolbar() = activity.findViewById<MaterialToolbar>(R.id.toolbar)
    /**
     * Throws if the navigation host has no primary fragment; openBook uses it to check that the
     * detail is showing.
     */
    private fun current(): Fragment = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment!!

    /**
     * The position is a child index among attached grid views, not an adapter position, so it only
     * reaches books currently laid out.
     */
    private fun openBook(position: Int) {
        list().getChildAt(position).performClick()
        RunApp.settle(2500)
        assertTrue(current() is BookDetailFragment)
    }

    @Test
    fun gridShowsTheServersBooksOverMoreThanOnePage() {
        assertTrue(screen(), screen().contains("The Little Lighthouse, Sync, Notes from a Small Kitchen"))
        assertEquals(2, (list().layoutManager as GridLayoutManager).spanCount) // a 320dp wide screen
        // Position 49 is the last item of the first page, so reaching it triggers the load of the
        // rest, 54 books in all.
        list().scrollToPosition(49)
        RunApp.settle(1500)
        assertEquals(54, list().adapter!!.itemCount) // pages of 50
        list().scrollToPosition(53)
        RunApp.settle(500)
        // Book 54 appears only once the second page is bound and scrolled into view.
        assertTrue(screen(), screen().contains("Graded Reader, Volume 54"))
    }

    @Test
    fun searchNarrowsTheGridAnUnknownKeywordShowsTheEmptyStateAndClosingRestoresIt() {
        // The toolbar's first ImageButton opens the search view.
        toolbar().run { (0 until childCount).map { getChildAt(it) }.first { it is ImageButton } }.performClick()
        val search = activity.findViewById<SearchView>(R.id.searchView)
        // Passing true submits the query at once; "kitchen" matches a single title.
        search.setQuery("kitchen", true)
        RunApp.settle(1500)
        assertEquals(1, list().adapter!!.itemCount)
        assertTrue(screen(), screen().contains("Notes from a Small Kitchen"))
        search.setQuery("no such book", true)
        RunApp.settle(1500)
        assertTrue(screen(), screen().contains("Nothing here yet"))
        // Clearing the text without submitting and then pressing close hides the search view and
        // restores the full grid under its Books heading.
        search.setQuery("", false)
        search.findViewById<View>(androidx.appcompat.R.id.search_close_btn).performClick()
        RunApp.settle(1500)
        assertEquals(View.GONE, search.visibility)
        assertTrue(screen(), screen().contains("Books, Sync, The Little Lighthouse, Sync, Notes from a Small Kitchen"))
    }

    @Test
    fun tappingABookOpensItsDetailWithHeaderAndChapters() {
        openBook(1)
        // Grid child 1 is the second book, and its id reaches the detail as the bookId navigation
        // argument.
        assertEquals("b2", current().arguments!!.getString("bookId"))
        assertTrue(screen(), screen().contains("Notes from a Small Kitchen, Tom Baker-Lin, Essays, Sync, 2 chapters"))
        assertTrue(screen(), screen().contains("Bread, Text Script"))
        // One header row plus two chapter rows.
        assertEquals(3, list().adapter!!.itemCount)
    }

    @Test
    fun playAllPlaysTheFirstChapterAndQueuesTheRest() {
        openBook(0)
        activity.findViewById<View>(R.id.btnPlayAll).performClick()
        RunApp.settle(2500)
        // Play all puts every chapter of the first book into the queue in order.
        assertEquals(listOf("b1_1", "b1_2", "b1_3"), PlaybackQueue.queue.map { it.id })
        // the first chapter is the current one, the one the player loads
        assertEquals("b1_1", PlaybackQueue.getCurrent()!!.id)
        // Polls up to 100 times at 100 ms each, since the audio service starts playing
        // asynchronously after the chapter loads.
        for (i in 0 until 100) if (!App.audioService!!.isPlaying()) RunApp.settle(100) // a synced-script chapter plays
        assertTrue(App.audioService!!.isPlaying())
    }

    @Test
    fun aChapterRowAddsPlaysAndOpensThePlayer() {
        openBook(1)
        val row = list().getChildAt(1) // "Bread"
        row.findViewById<View>(R.id.btnAdd).performClick()
        // The first chapter of book b2 in the view model's detail, which the row at child 1 (below
        // the header) shows.
        val chapter = (current() as BookDetailFragment).bookDetailViewModel.bookDetail.value!!.bookItems[0]
        assertTrue(PlaybackQueue.contains(chapter))
        // A second tap on add takes the chapter back out of the queue.
        row.findViewById<View>(R.id.btnAdd).performClick()
        assertFalse(PlaybackQueue.contains(chapter))
        row.findViewById<View>(R.id.btnPlayPause).performClick()
        RunApp.settle(2500)
        assertEquals("b2_1", PlaybackQueue.getCurrent()!!.id)
        assertTrue(App.audioService!!.isPlaying())
        list().getChildAt(1).performClick() // the row as bound now
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        assertEquals("b2_1", started.getParcelableExtra<BookItem>("item")!!.id)
    }

    @Test
    fun theMenuTogglesTheBookAsFavourite() {
        openBook(0)
        val favourite = toolbar().menu.findItem(R.id.menu_favorite)
        assertTrue(favourite.isVisible)
        assertEquals("Add to favourites", favourite.title.toString())
        // performIdentifierAction goes through the same menu handler as a tap, and each call flips
        // the title between add and remove.
        toolbar().menu.performIdentifierAction(R.id.menu_favorite, 0)
        RunApp.settle(300)
        assertEquals("Remove from favourites", favourite.title.toString())
        toolbar().menu.performIdentifierAction(R.id.menu_favorite, 0)
        RunApp.settle(300)
        assertEquals("Add to favourites", favourite.title.toString())
        // another book's detail opened over it (as the player's list item does), then back
        NavigateToItemAction(ContentItem.ContentType.BOOK_ITEM, "b2", activity,
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)()
        RunApp.settle(2500)
        activity.onBackPressedDispatcher.onBackPressed()
        RunApp.settle(1500)
        // Back returns to the first book's detail; one more toggle must act on that book again,
        // turning its favourite on.
        toolbar().menu.performIdentifierAction(R.id.menu_favorite, 0)
        RunApp.settle(300)
        assertEquals("Remove from favourites", toolbar().menu.findItem(R.id.menu_favorite).title.toString())
    }
}
