/*
 * Drives the real app under Robolectric: openStudy starts MainActivity, taps the first list row,
 * builds PlayerActivity from the intent that tap started, grants a premium purchase, optionally
 * plays and seeks, then picks study from the player's toolbar menu. shownStudy and until poll the
 * looper, because playback and fragment changes land on later looper turns. Tests then check the
 * study view model's current line, the progress tracker's repeat range, stored preferences, toasts
 * and dialogs. Preferences each test depends on are written before openStudy, so they are already
 * stored when study mode opens.
 */
package com.talvavio.lingo.activity.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.App
import app.core.PlaybackPositions
import app.core.Preferences
import app.playback.ProgressTracker
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PlayerActivity
import com.talvavio.lingo.ui.StudyControlView
import com.talvavio.lingo.ui.StudyScriptView
import app.core.BillingManager
import app.core.PaidPurchase
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A user with a paid plan opens study mode from the player's menu on the first article (two lines). */
@RunWith(RobolectricTestRunner::class)
class StudyPlayerTest {
    @get:Rule val host = AppHost()
    /**
     * Set by openStudy and read by shownStudy and by recreate in the landscape test, so shownStudy
     * must only run after openStudy.
     */
    private lateinit var player: ActivityController<PlayerActivity>
    /**
     * Re-read on each access through the App global; the !! fail the test with a
     * NullPointerException when no audio service or tracker exists yet.
     */
    private val tracker get() = App.audioService!!.progressTracker!!

    /** Polls the looper until cond holds (playback loads on ExoPlayer's threads), then checks it. */
    private fun until(cond: () -> Boolean) {
        // Checks up to 250 times, settling 100 ms after each failed check, so the wait is capped
        // at about 25 seconds; once cond holds, the loop keeps checking but settles no more.
        for (i in 0 until 250) if (!cond()) RunApp.settle(100)
        assertTrue(cond())
    }

    /**
     * Zero-based index of the current line; a null value fails any assertEquals against 0 or 1.
     */
    private fun line(study: StudyPlayerFragment) = study.viewModel.currentLine.value

    /** Taps the newest article, then, in the player, plays it from fromMs (when given) and picks study in the menu. */
    private fun openStudy(fromMs: Long? = null): StudyPlayerFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the main list load before row 0 is tapped; getChildAt(0) gives null if no row is
        // attached yet.
        RunApp.settle(3000)
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        RunApp.settle(500)
        // nextStartedActivity is the intent the row tap started, so the player opens on that
        // article.
        player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        RunApp.settle(2000)
        BillingManager().handlePurchases(listOf(PaidPurchase("subs_yearly"))) // study mode is a premium feature
        // Assumes the player's first fragment hosts PlayerFragment as its first child; any other
        // layout throws ClassCastException here.
        val pf = player.get().supportFragmentManager.fragments[0].childFragmentManager.fragments[0] as PlayerFragment
        if (fromMs != null) {
            pf.binding.controlView.findViewById<View>(R.id.btnPlayPause).performClick()
            until { App.audioService!!.isPlaying() }
            App.audioService!!.mediaSessionHelper.seekTo(fromMs)
            until { PlaybackPositions.currentPosition(App.audioService!!.playbackState!!) >= fromMs }
        }
        // Runs the menu item's handler as if the user had picked it.
        pf.binding.toolbar.menu.performIdentifierAction(R.id.menu_study, 0)
        return shownStudy()
    }

    private fun shownStudy(): StudyPlayerFragment {
        // Re-queried on every poll, since recreate replaces the fragment instance.
        val shown = { player.get().supportFragmentManager.fragments[0].childFragmentManager.fragments.filterIsInstance<StudyPlayerFragment>() }
        // Waits for exactly one study fragment whose view has been created.
        until { shown().singleOrNull()?.view != null }
        return shown().single()
    }

    @Test
    fun studyModeOpensOnTheLinePlayingAndTheSwapButtonFlipsTheSavedLayout() {
        val study = openStudy(4000)
        val script = study.requireView().findViewById<StudyScriptView>(R.id.scriptView)
        assertEquals(1, line(study))
        assertEquals("It has a quiet room for students and a café on the roof.", script.binding.tvSource.text.toString())
        assertEquals("학생을 위한 조용한 방과 옥상 카페가 있다.", script.binding.tvTrans.text.toString())
        assertEquals(3691L, tracker.repeatRange.a)
        script.binding.btnSwap.performClick()
        assertTrue(Preferences.prefs.getBoolean("studyScriptViewSwapped", false))
        script.binding.btnSwap.performClick()
        // The default of true means this passes only when false was actually stored, not when the
        // key is merely absent.
        assertFalse(Preferences.prefs.getBoolean("studyScriptViewSwapped", true))
    }

    @Test
    fun turnedToLandscapeStudyModeKeepsLoopingItsLineAndItsToolbarScrollsAway() {
        // Auto-skip is off, so the line chosen with btnFwd stays put instead of advancing by
        // itself.
        Preferences.prefs.edit().putBoolean("studyAutoSkip", false).commit()
        openStudy().requireView().findViewById<View>(R.id.btnFwd).performClick()
        RuntimeEnvironment.setQualifiers("+land")
        player.recreate()
        val study = shownStudy()
        assertEquals(1, line(study))
        assertTrue(tracker.repeatRange.isSet)
        assertEquals(3691L, tracker.repeatRange.a)
        val toolbar = study.requireView().findViewById<View>(R.id.toolbar)
        // scrollFlags is a bit mask, so only the SCROLL bit is tested.
        assertTrue((toolbar.layoutParams as AppBarLayout.LayoutParams).scrollFlags and AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL != 0)
    }

    @Test
    fun theLineRepeatsTheSetNumberOfTimesShownOnTheSettingsBadgeThenWaits() {
        Preferences.prefs.edit().putInt("studyRepeatCount", 2).putBoolean("studyAutoSkip", false).commit()
        val study = openStudy()
        var reached = 0
        val badge = study.requireView().findViewById<StudyControlView>(R.id.controlView).badge
        until { badge.isVisible && badge.number == 2 }
        // Counts each time playback reaches the end of the line's repeat range.
        tracker.addListener(object : ProgressTracker.ProgressListener {
            override fun onPositionChanged(currentPosition: Long) {}
            override fun onRepeatRangeChanged(repeatRange: ProgressTracker.RepeatRange) {}
            override fun onRepeatRangeReached(repeatRange: ProgressTracker.RepeatRange) { reached++ }
        })
        until { reached == 2 }
        // The extra two seconds would reveal a third repeat; the line stays 0 and playback stops,
        // since auto-skip is off.
        RunApp.settle(2000)
        assertEquals(2, reached)
        assertEquals(0, line(study))
        assertFalse(App.audioService!!.isPlaying())
    }

    @Test
    fun withAutoSkipTheNextLinePlaysByItself() {
        // studyAutoSkip is not written here, so this relies on its stored or default value being
        // on.
        Preferences.prefs.edit().putInt("studyRepeatCount", 1).commit()
        val study = openStudy()
        assertEquals(0, line(study))
        until { line(study) == 1 && App.audioService!!.isPlaying() }
        assertEquals(3691L, tracker.repeatRange.a)
    }

    @Test
    fun nextPreviousAndTheLinesSheetChangeTheLine() {
        Preferences.prefs.edit().putBoolean("studyAutoSkip", false).commit()
        val study = openStudy()
        val controls = study.requireView().findViewById<View>(R.id.controlView)
        controls.findViewById<View>(R.id.btnFwd).performClick()
        assertEquals(1, line(study))
        assertEquals(3691L, tracker.repeatRange.a)
        controls.findViewById<View>(R.id.btnFwd).performClick()
        assertEquals(1, line(study))
        assertEquals("There is no next sentence.", ShadowToast.getTextOfLatestToast())
        controls.findViewById<View>(R.id.btnBwd).performClick()
        assertEquals(0, line(study))
        val toolbar = study.requireView().findViewById<MaterialToolbar>(R.id.toolbar)
        var sheet: BottomSheetDialog? = null
        for (pick in listOf(1, 0)) { // the sheet opens again after being closed
            toolbar.menu.performIdentifierAction(R.id.menu_list, 0)
            RunApp.settle(300)
            // On the first pass sheet is null; later, a different dialog proves the sheet was
            // created again.
            assertNotSame(sheet, ShadowDialog.getLatestDialog())
            sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
            // findViewHolderForAdapterPosition gives null for a row that is not laid out, which
            // the !! turns into a failure.
            sheet.findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(pick)!!.itemView.performClick()
            assertEquals(pick, line(study))
            sheet.dismiss()
            RunApp.settle(300)
        }
    }

    @Test
    fun theSettingsSheetRefusesARepeatCountBelowOne() {
        val study = openStudy()
        study.requireView().findViewById<View>(R.id.btnSettings).performClick()
        RunApp.settle(300)
        val sheet = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
        // Repeated minus presses must stop at 1, both in the stored preference and in the shown
        // text.
        repeat(3) { sheet.findViewById<View>(R.id.ivRepeatCountMinus).performClick() }
        assertEquals(1, Preferences.studyRepeatCount)
        assertEquals("1", sheet.findViewById<TextView>(R.id.tvRepeatCount).text.toString())
        // Plus still works from the floor, so the minimum is a limit and not a frozen value.
        sheet.findViewById<View>(R.id.ivRepeatCountPlus).performClick()
        assertEquals(2, Preferences.studyRepeatCount)
    }
}
