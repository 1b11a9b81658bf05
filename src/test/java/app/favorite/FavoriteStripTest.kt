package app.favorite

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PlayerActivity
import host.RunApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import java.nio.file.Paths

/** A user marks an item as favourite, finds it in its tab's strip, opens it there and removes it. */
@RunWith(RobolectricTestRunner::class)
class FavoriteStripTest {
    private lateinit var server: ContentServer

    @Before
    fun startServer() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"))
        RunApp.bindServices()
    }

    @After
    fun stopServer() = server.stop()

    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Clicks the list row (or strip entry) that shows the text. */
    private fun tap(activity: Activity, text: String) {
        var v: View = find(activity.window.decorView, text) ?: throw AssertionError("$text not shown")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        RunApp.settle(1000)
    }

    /** How often the text shows: twice while the strip holds the item above its list row. */
    private fun count(activity: Activity, text: String) = RunApp.screenText(activity).count { it == text }

    private fun visibleToolbarWithStar(root: View): Toolbar? {
        if (root.visibility != View.VISIBLE) return null
        if (root is Toolbar && root.menu.findItem(R.id.menu_favorite) != null) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) visibleToolbarWithStar(root.getChildAt(i))?.let { return it }
        return null
    }

    /** Presses the star of the screen shown and returns the star's title afterwards. */
    private fun pressStar(activity: Activity, expectedBefore: String): String {
        val toolbar = visibleToolbarWithStar(activity.window.decorView)!!
        assertTrue(toolbar.menu.findItem(R.id.menu_favorite).isVisible)
        assertEquals(expectedBefore, toolbar.menu.findItem(R.id.menu_favorite).title.toString())
        toolbar.menu.performIdentifierAction(R.id.menu_favorite, 0)
        RunApp.settle(500)
        return toolbar.menu.findItem(R.id.menu_favorite).title.toString()
    }

    private fun openMain(tab: Int): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(2000)
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = tab
        RunApp.settle(2000)
        return main
    }

    private fun back(activity: Activity) {
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        RunApp.settle(1500)
    }

    /** Book and podcast: the star sits in the detail screen's menu; the strip heads the tab. */
    private fun favouriteFromDetail(tab: Int, title: String, otherTab: Int) {
        var main = openMain(tab)
        assertEquals(1, count(main, title))
        tap(main, title)
        assertEquals("Remove from favourites", pressStar(main, "Add to favourites"))
        back(main)
        assertEquals(2, count(main, title))
        main = openMain(otherTab)
        assertEquals(0, count(main, title))
        main = openMain(tab) // after a restart the strip still holds it, and opens it
        assertEquals(2, count(main, title))
        tap(main, title)
        assertEquals("Add to favourites", pressStar(main, "Remove from favourites"))
        back(main)
        assertEquals(1, count(main, title))
        assertEquals(1, count(openMain(tab), title))
    }

    @Test
    fun bookFavouriteShowsInTheBookStripOnly() = favouriteFromDetail(R.id.books, "The Little Lighthouse", R.id.podcasts)

    @Test
    fun podcastFavouriteShowsInThePodcastStripOnly() = favouriteFromDetail(R.id.podcasts, "Everyday English Minutes", R.id.books)

    @Test
    fun articleFavouriteFromThePlayerShowsInTheArticleStripOnly() {
        val title = "City opens a new library"
        var main = openMain(R.id.articles)
        tap(main, title)
        var player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        RunApp.settle(1500)
        assertEquals("Remove from favourites", pressStar(player.get(), "Add to favourites"))
        player.pause().stop().destroy()
        main = openMain(R.id.articles)
        assertEquals(2, count(main, title))
        assertEquals(0, count(openMain(R.id.books), title))
        tap(main, title) // the strip comes first
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        RunApp.settle(1500)
        assertEquals("Add to favourites", pressStar(player.get(), "Remove from favourites"))
        player.pause().stop().destroy()
        assertEquals(1, count(openMain(R.id.articles), title))
    }
}
