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
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A user marks an item as favourite, finds it in its tab's strip, opens it there and removes it. */
@RunWith(RobolectricTestRunner::class)
class FavoriteStripTest {
    @get:Rule val host = AppHost()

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

    /** The item's rows on screen, with the strip's title shown only while the strip holds something. */
    private fun shown(activity: Activity, text: String, inStrip: Boolean, inList: Boolean = true) {
        assertEquals(RunApp.screenText(activity).toString(), listOf(inStrip, (if (inStrip) 1 else 0) + (if (inList) 1 else 0)),
            listOf("Favourites" in RunApp.screenText(activity), count(activity, text)))
    }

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
        shown(main, title, inStrip = false)
        tap(main, title)
        assertEquals("Remove from favourites", pressStar(main, "Add to favourites"))
        back(main)
        shown(main, title, inStrip = true)
        shown(openMain(otherTab), title, inStrip = false, inList = false)
        main = openMain(tab) // after a restart the strip still holds it, and opens it
        shown(main, title, inStrip = true)
        tap(main, title)
        assertEquals("Add to favourites", pressStar(main, "Remove from favourites"))
        back(main)
        shown(main, title, inStrip = false)
        shown(openMain(tab), title, inStrip = false)
    }

    @Test
    fun bookFavouriteShowsInTheBookStripOnly() = favouriteFromDetail(R.id.books, "The Little Lighthouse", R.id.podcasts)

    @Test
    fun podcastFavouriteShowsInThePodcastStripOnly() = favouriteFromDetail(R.id.podcasts, "Everyday English Minutes", R.id.books)

    @Test
    fun articleFavouriteFromThePlayerShowsInTheArticleStripOnly() {
        val title = "City opens a new library"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        RunApp.settle(3000)
        tap(main.get(), title)
        for (star in listOf("Add to favourites", "Remove from favourites")) {
            val intent = shadowOf(main.get()).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
            val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
            RunApp.settle(1500)
            pressStar(player.get(), star)
            player.pause().stop().destroy()
            main.pause().resume() // back on the list, the strip follows the change
            RunApp.settle(1000)
            val added = star.startsWith("Add")
            shown(main.get(), title, inStrip = added)
            shown(openMain(R.id.articles), title, inStrip = added) // and so after a restart
            if (added) shown(openMain(R.id.books), title, inStrip = false, inList = false)
            tap(main.get(), title) // the strip's entry comes first
        }
    }
}
