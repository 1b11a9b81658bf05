/*
 * Drives the main screen's list rows, its BottomControlView and a QueueDialog sheet, then checks
 * the in-memory PlaybackQueue against the playlist table. Before each test the main screen is
 * launched and given time to fill its list. The helpers find the first shown RecyclerView and its
 * rows. The sheet's PlaylistEditCallback is called directly, in the same order a drag or swipe
 * would call it. The queue is then reloaded from the database.
 */
package app.player

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.playback.PlaybackQueue
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PlayerActivity
import com.talvavio.lingo.ui.BottomControlView
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mini player bar of the main screen and the queue sheet it opens. */
@RunWith(RobolectricTestRunner::class)
class QueueDialogTest {
    @get:Rule val host = AppHost()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives the list time to load, because row() reads laid-out children.
        RunApp.settle(3000)
    }

    private fun <T : View> find(v: View, type: Class<T>): T? {
        // Only shown views match, so a hidden list elsewhere in the hierarchy is passed over. The
        // search is depth-first and the first match wins.
        if (type.isInstance(v) && v.isShown) return type.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), type)?.let { return it }
        return null
    }

    /**
     * Returns the i-th laid-out child, not an adapter position, so at least i + 1 rows must
     * already be bound.
     */
    private fun row(i: Int) = find(main.window.decorView, RecyclerView::class.java)!!.getChildAt(i)

    private fun ids() = PlaybackQueue.queue.map { it.id }

    @Test
    fun theMiniBarShowsThePlayedArticleAndATapOpensItsPlayer() {
        // The top row is the newest article, whose title the bar is expected to show.
        row(0).findViewById<View>(R.id.btnPlayPause).performClick()
        RunApp.settle(1000)
        val bar = main.findViewById<BottomControlView>(R.id.bottomControlView)
        assertEquals("City opens a new library", (bar.binding.tvTitle as TextView).text.toString())
        // A tap anywhere on the bar's root opens the player, seen as the next activity the main
        // screen started.
        bar.binding.rootLayout.performClick()
        RunApp.settle(500)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theQueueSheetReordersAndRemovesItemsAndTheyStaySoAfterARestart() {
        // Queues the first three articles of the list.
        for (i in 0..2) row(i).findViewById<View>(R.id.btnAdd).performClick()
        RunApp.settle(500)
        // Records the order the queue holds after the three additions.
        val before = ids()
        val sheet = QueueDialog(main)
        sheet.createDialog().show()
        RunApp.settle(500)
        val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        assertEquals(3, list.adapter!!.itemCount)
        // An inner class of the sheet, so it works on this dialog's list.
        val edit = sheet.PlaylistEditCallback()
        // drag the first row below the second
        val first = list.findViewHolderForAdapterPosition(0)!!
        // Select, move and release, the sequence a drag through ItemTouchHelper delivers.
        edit.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG)
        edit.onMove(list, first, list.findViewHolderForAdapterPosition(1)!!)
        edit.clearView(list, first)
        RunApp.settle(200)
        // swipe the last row away
        edit.onSwiped(list.findViewHolderForAdapterPosition(2)!!, ItemTouchHelper.LEFT)
        RunApp.settle(200)
        PlaybackQueue.reload(false) // read back from the database, as after a restart
        // First two swapped and the third gone: [before[1], before[0]].
        assertEquals(listOf(before[1], before[0]), ids())
        // The reloaded queue and the table agree in content and order.
        assertEquals(ids(), App.db.playlistItemDao().getAll().map { it.id })
    }
}
