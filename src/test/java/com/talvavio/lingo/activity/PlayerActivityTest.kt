package com.talvavio.lingo.activity

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.core.Preferences
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.PlayerFragment
import host.RunApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import java.nio.file.Paths

/** A user opens an article from the list in the player, reads its script and plays it. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private lateinit var server: ContentServer

    @Before
    fun start() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"))
        // The machine has no MP3 decoder: a stand-in passes the bytes on as PCM.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("stand-in.mp3").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 1)).build()).build())
        ShadowMediaCodec.addDecoder("stand-in.mp3", ShadowMediaCodec.CodecConfig(4096, 4096) { i, o -> o.put(i) })
        // ExoPlayer keeps the decoders it found in a static cache: an earlier test's empty answer is dropped
        MediaCodecUtil.clearDecoderInfoCache()
        RunApp.bindServices()
    }

    @After
    fun stop() {
        App.audioService?.playback?.onRelease() // no load of this test outlives it in ExoPlayer's shared cache
        server.stop()
    }

    private fun list(v: View): RecyclerView? {
        if (v is RecyclerView && v.isShown && (v.adapter?.itemCount ?: 0) > 0) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) list(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Taps the newest article in the main list and opens the player the app asks for. */
    private fun openFirstArticle(): PlayerFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(3000)
        list(main.window.decorView)!!.getChildAt(0).performClick()
        RunApp.settle(500)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        RunApp.settle(2000)
        val f = player.supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as PlayerFragment
        // Robolectric's WebView renders nothing: the page is reported loaded, as a browser engine would
        shadowOf(f.binding.scriptView).webViewClient.onPageFinished(f.binding.scriptView, null)
        return f
    }

    private fun playPause(f: PlayerFragment, ms: Long) {
        f.binding.controlView.findViewById<View>(R.id.btnPlayPause).performClick()
        untilPlaying()
        RunApp.settle(ms)
    }

    /** Loading runs on ExoPlayer's own threads, slower on a busy machine: waits up to 15 s for it. */
    private fun untilPlaying() {
        for (i in 0 until 150) if (App.audioService?.isPlaying() != true) RunApp.settle(100)
    }

    @Test
    fun anArticleOpensInThePlayerShowingItsScriptAndPlaysFollowingTheLine() {
        val f = openFirstArticle()
        assertTrue(shadowOf(f.binding.scriptView).lastLoadDataWithBaseURL.data.contains("The city opened a new public library on Monday."))
        playPause(f, 1000)
        assertTrue(App.audioService!!.isPlaying())
        assertTrue(App.audioService!!.playback.player!!.currentPosition > 0)
        assertEquals(0, f.binding.scriptView.currentLine?.id)
    }

    @Test
    fun aPausedArticleIsKeptInHistoryAndResumesWhereItStopped() {
        val f = openFirstArticle()
        playPause(f, 1500)
        val item = f.playerViewModel.audioItem
        App.playItem(item, true) // the mini bar's play/pause on the playing item pauses it
        RunApp.settle(500)
        val saved = App.db.podcastDao().getByTypeAndId(item.type, item.id)!!
        assertTrue(saved.playbackPosition > 0 && !saved.completed)
        App.audioService!!.playback.onRelease()
        RunApp.bindServices() // a new service, as after a restart
        App.playItem(item, true)
        untilPlaying()
        assertTrue(App.audioService!!.playback.player!!.currentPosition >= saved.playbackPosition)
    }

    @Test
    fun theSleepTimerFromThePlayerMenuStopsPlayback() {
        val f = openFirstArticle()
        playPause(f, 1000)
        val app = RuntimeEnvironment.getApplication()
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        f.binding.toolbar.menu.performIdentifierAction(R.id.menu_timer, 0)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        alarm.operation!!.send()
        RunApp.settle(1000)
        assertFalse(App.audioService!!.isPlaying())
        assertEquals(0L, Preferences.prefs.getLong("alarmSleepTime", -1))
    }

    @Test
    fun theNotificationShowsWhilePlayingAndItsCloseButtonTakesTheServiceOutOfTheForeground() {
        val f = openFirstArticle()
        playPause(f, 1000)
        val nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val n = nm.allNotifications.single()
        assertEquals(4, n.actions.size)
        assertEquals("Close", n.actions.last().title)
        n.actions.last().actionIntent.send()
        RunApp.settle(500)
        assertTrue(shadowOf(App.audioService!!).isForegroundStopped)
    }

    @Test
    fun tappingAWordWithTheDictionarySettingOpensTheLookUpSheet() {
        val f = openFirstArticle()
        Preferences.prefs.edit().putString("playerClickAction", "DICTIONARY").commit()
        f.binding.scriptView.onClickScript!!(0, "The city opened a new public library on Monday.", "library")
        RunApp.settle(200)
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        val web = ShadowDialog.getLatestDialog().findViewById<android.webkit.WebView>(R.id.webView)
        assertEquals(Preferences.dictionary.buildSearchUrl("library"), shadowOf(web).lastLoadedUrl)
        Preferences.prefs.edit().remove("playerClickAction").commit()
    }

    @Test
    fun thePlayerWithoutAnItemSaysInvalidArgumentsAndCloses() {
        val player = Robolectric.buildActivity(PlayerActivity::class.java, Intent()).setup().get()
        assertEquals("Invalid arguments", ShadowToast.getTextOfLatestToast())
        assertTrue(player.isFinishing)
    }
}
