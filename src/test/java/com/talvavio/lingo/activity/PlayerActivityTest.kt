/*
 * Exercises the player from end to end. Most tests open MainActivity, tap an article and build
 * PlayerActivity from the intent the main screen started, then reach the PlayerFragment nested
 * inside it. From there they drive controls, menus, dialogs and App.audioService's playback.
 * RunApp.settle is polled until list loading, script loading or the player's start has finished.
 * Queue history, default speed and play mode are reset before each test, since they live on
 * process-wide objects.
 */
package com.talvavio.lingo.activity

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.core.BillingManager
import app.core.PlaybackDefaults
import app.data.ContentItem
import app.playback.PlaybackQueue
import app.player.ui.RepeatMode
import app.core.PaidPurchase
import com.google.android.material.appbar.MaterialToolbar
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.core.Preferences
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.PlayerFragment
import com.talvavio.lingo.ui.BottomControlView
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
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A user opens an article from the list in the player, reads its script and plays it. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule val host = AppHost()

    @Before
    fun start() {
        // process-wide state earlier tests may have changed
        PlaybackQueue.history.clear()
        // Normal speed, so the speed dialog test starts from 1.0.
        PlaybackDefaults.speed = 1F
        // From SEQUENCE, two presses of the play mode button reach ONE.
        Preferences.playMode = RepeatMode.SEQUENCE
    }

    /**
     * The first shown list that has items, so an empty or hidden RecyclerView is skipped.
     */
    private fun list(v: View): RecyclerView? {
        if (v is RecyclerView && v.isShown && (v.adapter?.itemCount ?: 0) > 0) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) list(v.getChildAt(i))?.let { return it }
        return null
    }

    /** The main screen, once its list came from the server and is bound (polled: a busy machine is slower). */
    private fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        RunApp.settle(3000)
        // Up to 300 more waits of 100 ms. The != false check also counts a list not yet found
        // (null) as not ready.
        for (i in 0 until 300) if (list(it.window.decorView)?.hasPendingAdapterUpdates() != false) RunApp.settle(100)
    }

    /** Taps the newest article in the main list and opens the player the app asks for. */
    private fun openFirstArticle(main: MainActivity = launchMain()): PlayerFragment {
        // Child 0 is the top row, article a01.
        list(main.window.decorView)!!.getChildAt(0).performClick()
        RunApp.settle(500)
        return openPlayer(shadowOf(main).nextStartedActivity)
    }

    private fun openPlayer(intent: Intent): PlayerFragment {
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        RunApp.settle(500)
        // The PlayerFragment is the first child fragment of the activity's first fragment, so this
        // cast depends on that nesting.
        val f = player.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as PlayerFragment
        // Waits, up to 30 s, until the script view has been handed its HTML.
        for (i in 0 until 300) if (shadowOf(f.binding.scriptView).lastLoadDataWithBaseURL == null) RunApp.settle(100)
        // Robolectric's WebView renders nothing: the page is reported loaded, as a browser engine would
        shadowOf(f.binding.scriptView).webViewClient.onPageFinished(f.binding.scriptView, null)
        return f
    }

    private fun click(f: PlayerFragment, id: Int) = f.binding.controlView.findViewById<View>(id).performClick()

    /**
     * Milliseconds, read straight from the underlying player.
     */
    private fun position() = App.audioService!!.playback.player!!.currentPosition

    /** A finger put down on the view at a fraction of its width (or moved there, or lifted there). */
    private fun touch(v: View, action: Int, x: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.width * x, v.height / 2f, 0))

    private fun drag(bar: SeekBar, x: Float) {
        // Down at the left edge, then move and lift at x. The bar's progress follows the touch to
        // x.
        touch(bar, MotionEvent.ACTION_DOWN, 0f)
        touch(bar, MotionEvent.ACTION_MOVE, x)
        touch(bar, MotionEvent.ACTION_UP, x)
        RunApp.settle(200)
    }

    private fun playPause(f: PlayerFragment, ms: Long) {
        f.binding.controlView.findViewById<View>(R.id.btnPlayPause).performClick()
        untilPlaying()
        // Lets the item play for ms once playback has started.
        RunApp.settle(ms)
    }

    /** Loading runs on ExoPlayer's own threads, slower on a busy machine: waits up to 30 s for it. */
    private fun untilPlaying() {
        // A missing service compares as not playing, so the loop keeps waiting.
        for (i in 0 until 300) if (App.audioService?.isPlaying() != true) RunApp.settle(100)
    }

    @Test
    fun anArticleOpensInThePlayerShowingItsScriptAndPlaysFollowingTheLineUntilPaused() {
        val f = openFirstArticle()
        // The first script line is part of the loaded page.
        assertTrue(shadowOf(f.binding.scriptView).lastLoadDataWithBaseURL.data.contains("The city opened a new public library on Monday."))
        playPause(f, 1000)
        assertTrue(App.audioService!!.isPlaying())
        assertTrue(App.audioService!!.playback.player!!.currentPosition > 0)
        // During the first second the highlighted line is the first one, id 0.
        assertEquals(0, f.binding.scriptView.currentLine?.id)
        click(f, R.id.btnPlayPause)
        RunApp.settle(300)
        assertFalse(App.audioService!!.isPlaying())
    }

    @Test
    fun aPausedArticleIsKeptInHistoryAndResumesWhereItStopped() {
        val f = openFirstArticle()
        playPause(f, 1500)
        val item = f.playerViewModel.audioItem
        App.playItem(item, true) // the mini bar's play/pause on the playing item pauses it
        RunApp.settle(500)
        // Pausing has written a history row with a position past zero that is not marked
        // completed.
        val saved = App.db.historyDao().getByTypeAndId(item.type, item.id)!!
        assertTrue(saved.playbackPosition > 0 && !saved.completed)
        // Releases the player so that the next playItem has to start over from the saved history.
        App.audioService!!.playback.onRelease()
        RunApp.bindServices() // a new service, as after a restart
        App.playItem(item, true)
        untilPlaying()
        // Playback resumes at or after the saved position rather than at zero.
        assertTrue(App.audioService!!.playback.player!!.currentPosition >= saved.playbackPosition)
    }

    @Test
    fun theSeekBarAndTheSkipButtonsMoveThePlaybackAndAHeldSkipButtonRepeats() {
        val f = openFirstArticle()
        playPause(f, 300)
        val bar = f.binding.controlView.findViewById<SeekBar>(R.id.seekBar)
        // 0.75 × 8 000 ms is 6 000 ms. The range allows for rounding and playing time.
        drag(bar, 0.75f) // three quarters of the 8 s track
        val dragged = position()
        assertTrue(dragged in 5500..7000)
        click(f, R.id.btnBwd)
        RunApp.settle(200)
        // The range fits a backward skip of about five seconds, less the 200 ms played after it.
        assertTrue(dragged - position() in 4000..5600)
        click(f, R.id.btnFwd)
        RunApp.settle(200)
        // A forward skip of the same size lands back near the dragged position.
        assertTrue(position() - dragged in -600..800)
        drag(bar, 0f)
        // With this setting one skip moves one second. Starting from 0, the held button must pass
        // 3 s within 400 ms.
        Preferences.prefs.edit().putInt("playerSkipNextTime", 1).commit()
        val fwd = f.binding.controlView.findViewById<View>(R.id.btnFwd)
        touch(fwd, MotionEvent.ACTION_DOWN, 0.5f)
        fwd.performLongClick()
        RunApp.settle(400)
        touch(fwd, MotionEvent.ACTION_UP, 0.5f)
        RunApp.settle(100)
        assertTrue(position() >= 3000) // one tap is a second on: held, it went on a second each tenth
        drag(bar, 0f)
        touch(fwd, MotionEvent.ACTION_DOWN, 0.5f)
        fwd.performLongClick()
        // A cancel instead of a lift must stop the repeating just as a lift does.
        touch(fwd, MotionEvent.ACTION_CANCEL, 0.5f) // a parent took the gesture over: the repeat ends
        RunApp.settle(400)
        // Without the repeat, the position stays below 2.5 s: the first step plus the time played.
        assertTrue(position() < 2500)
    }

    @Test
    fun aPauseWhileBufferingAfterASeekOrDuringACallKeepsItPaused() {
        val f = openFirstArticle()
        playPause(f, 300)
        // The service's session player, the path a headset button or the system takes, rather than
        // the fragment's buttons.
        val session = App.audioService!!.player
        // Seeks to 4 s and pauses at once, while the seek may still be buffering.
        session.seekTo(4000)
        session.pause() // the session's pause, as a headset button sends it
        // After buffering has had time to finish, playback must not restart by itself.
        RunApp.settle(1000)
        assertFalse(App.audioService!!.isPlaying())
        playPause(f, 300)
        val focus = App.audioService!!.playback.focusListener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) // a call comes in
        RunApp.settle(300)
        assertFalse(App.audioService!!.isPlaying())
        // The user pauses during the transient loss, so regaining focus must not resume playback.
        session.pause()
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN) // the call ends
        RunApp.settle(500)
        assertFalse(App.audioService!!.isPlaying())
    }


    @Test
    fun theSpeedDialogSetsThePlayersSpeedAndItsButtonShowsIt() {
        val f = openFirstArticle()
        // Grants a yearly subscription before the dialog opens, because the dialog is reserved for
        // premium users.
        BillingManager().handlePurchases(listOf(PaidPurchase("subs_yearly"))) // the speed dialog is a premium feature
        playPause(f, 300)
        click(f, R.id.btnSpeed)
        RunApp.settle(300)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Two Up steps from 1.0 give 1.1, so one step is 0.05. The button then shows "1.1 x".
        repeat(2) { dialog.findViewById<View>(R.id.btnUp).performClick() }
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(1.1F, App.audioService!!.playback.player!!.playbackParameters.speed)
        assertEquals("1.1 x", f.binding.controlView.findViewById<Button>(R.id.btnSpeed).text.toString())
    }

    @Test
    fun nextAndPreviousPlayTheQueuedArticlesEachInItsPlayerAndTheMiniBarsNextToo() {
        val main = launchMain()
        // Queues a01, a02 and a03 before the first of them is opened.
        for (i in 0..2) list(main.window.decorView)!!.getChildAt(i).findViewById<View>(R.id.btnAdd).performClick()
        val f = openFirstArticle(main)
        playPause(f, 300)
        click(f, R.id.btnNext)
        RunApp.settle(300)
        // Next starts a new PlayerActivity carrying a02 in its "item" extra, and playback moves on
        // to a02.
        val next = shadowOf(f.requireActivity()).nextStartedActivity
        assertEquals("a02", next.getParcelableExtra<ContentItem>("item")!!.id)
        untilPlaying()
        assertEquals("a02", App.audioService!!.playback.currentItem!!.id)
        // Prev in a02's player goes back to a01.
        click(openPlayer(next), R.id.btnPrev)
        RunApp.settle(300)
        untilPlaying()
        assertEquals("a01", App.audioService!!.playback.currentItem!!.id)
        // Moving through the queue does not reorder it.
        assertEquals(listOf("a01", "a02", "a03"), PlaybackQueue.queue.map { it.id })
        // The mini bar's next button advances playback the same way.
        main.findViewById<BottomControlView>(R.id.bottomControlView).findViewById<View>(R.id.btnNext).performClick()
        RunApp.settle(300) // the mini bar's next
        assertEquals("a02", App.audioService!!.playback.currentItem!!.id)
    }

    @Test
    fun playModeOneStartsTheArticleAgainAtItsEndWhichHistoryKeepsAsCompleted() {
        val f = openFirstArticle()
        repeat(2) { click(f, R.id.btnPlayMode) } // sequence, all, one
        // The mode is stored under "playMode" by its name.
        assertEquals("ONE", Preferences.prefs.getString("playMode", null))
        playPause(f, 300)
        // 0.95 × 8 s is 7.6 s, close to the end.
        drag(f.binding.controlView.findViewById(R.id.seekBar), 0.95f)
        // Waits up to 15 s while the position is still above 3 s or playback has stopped, that is,
        // until the article has started again.
        for (i in 0 until 150) if (position() > 3000 || !App.audioService!!.isPlaying()) RunApp.settle(100)
        assertTrue(App.audioService!!.isPlaying() && position() < 3000)
        // The restart still marks a01 as completed in history.
        assertTrue(App.db.historyDao().getByTypeAndId(f.playerViewModel.audioItem.type, "a01")!!.completed)
    }

    @Test
    fun twelveTapsOnTheVersionTurnOnTestModeWhereThePlayerOffersAnArticlesOriginalPage() {
        val main = launchMain()
        main.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_settings, 0)
        RunApp.settle(500)
        // The settings PreferenceFragmentCompat sits two fragment levels below the nav host.
        // single() fails unless there is exactly one.
        val settings = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .fragments[0].childFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        // Twelve clicks on the version entry turn on test mode.
        repeat(12) { settings.findPreference<Preference>("appVersion")!!.performClick() }
        main.onBackPressedDispatcher.onBackPressed()
        RunApp.settle(1000)
        val menu = openFirstArticle(main).binding.toolbar.menu
        assertTrue(menu.findItem(R.id.menu_view_org_page).isVisible)
        menu.performIdentifierAction(R.id.menu_view_org_page, 0)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The view intent points at a01's page on the local test server.
        assertEquals("http://127.0.0.1:8787/page/a01", page.dataString)
    }

    @Test
    fun theSleepTimerFromThePlayerMenuStopsPlayback() {
        val f = openFirstArticle()
        playPause(f, 1000)
        val app = RuntimeEnvironment.getApplication()
        // Allows exact alarms, so the timer is able to schedule one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        f.binding.toolbar.menu.performIdentifierAction(R.id.menu_timer, 0)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The timer's alarm. Sending its PendingIntent does what the system would do when the time
        // comes.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        alarm.operation!!.send()
        RunApp.settle(1000)
        assertFalse(App.audioService!!.isPlaying())
        // After the alarm fires, the stored sleep time is reset to 0. The -1 default would show
        // that the key is missing.
        assertEquals(0L, Preferences.prefs.getLong("alarmSleepTime", -1))
    }

    @Test
    fun theNotificationShowsWhilePlayingAndItsCloseButtonPausesAndTakesTheServiceOutOfTheForeground() {
        val f = openFirstArticle()
        playPause(f, 1000)
        val nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Exactly one notification is posted while playing.
        val n = nm.allNotifications.single()
        // Four actions, the last of which is Close.
        assertEquals(4, n.actions.size)
        assertEquals("Close", n.actions.last().title)
        n.actions.last().actionIntent.send()
        RunApp.settle(500)
        // The service is still bound but out of the foreground, and it is paused.
        assertTrue(shadowOf(App.audioService!!).isForegroundStopped)
        assertFalse(App.audioService!!.isPlaying())
    }

    @Test
    fun tappingAWordOpensItsPopupWhoseDictionaryOpensTheLookUpSheet() {
        val f = openFirstArticle()
        // Without the stored key, the default click action, the word popup, applies.
        Preferences.prefs.edit().remove("playerClickAction").commit() // the default: the word popup
        f.binding.scriptView.onClickScript!!(0, "The city opened a new public library on Monday.", "library")
        RunApp.settle(200)
        val popup = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The popup's rows in order, so index 2 below is Dictionary.
        assertEquals("Play this line, Translate, Dictionary, Copy",
            (0 until popup.childCount).joinToString { popup.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text })
        popup.getChildAt(2).performClick()
        RunApp.settle(200)
        val web = ShadowDialog.getLatestDialog().findViewById<android.webkit.WebView>(R.id.webView)
        // The look-up sheet's WebView loads the dictionary's search URL for the tapped word.
        assertEquals(Preferences.dictionary.buildSearchUrl("library"), shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun thePlayerWithoutAnItemSaysInvalidArgumentsAndCloses() {
        // An empty intent carries no item.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, Intent()).setup().get()
        assertEquals("Invalid arguments", ShadowToast.getTextOfLatestToast())
        // The activity shows the message and finishes itself.
        assertTrue(player.isFinishing)
    }
}
