/*
 * Runs a study screen with a full-screen dialog theme that shows an audio script above a playback
 * control panel and loops one script line at a time. onCreateView binds the views, wires the
 * toolbar and panel, observes both activity-scoped view models and registers a progress listener
 * on the audio service's tracker. Every action goes through dispatchAction: SET_LOOP_LINE turns
 * "next", "prev", "current" or an Int into a line index, stores it in viewModel.currentLine and
 * hands the view model a LineRepeat, while other actions pass straight through. When a repeat
 * range is reached, the listener pauses and, a second later, replays the line or moves to the next
 * one. onDestroyView unregisters the listener and clears any set repeat range, so a recreated view
 * must loop its line again.
 */
package com.talvavio.lingo.activity.fragment

import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.ui.StudyPlayerFragmentBase
import app.ui.binding.CoordinatorFrameBinding
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.ui.StudyControlView
import com.talvavio.lingo.ui.StudyScriptView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import app.core.AppFlags
import app.core.App
import app.core.PlaybackPositions
import app.core.Preferences
import app.player.ScriptLinesDialog
import app.lingo.ui.ListenerDispatcher
import app.util.Logger
import app.podcast.viewmodel.MediaPlaybackViewModel
import app.playback.ProgressTracker
import app.view2.isLandscape
import app.view2.postDelayedOnMain
import app.view2.runOnGlobalLayout
import app.view2.showMessage
import app.view2.showToast
import app.player.ui.setPlayState

class StudyPlayerFragment() : StudyPlayerFragmentBase() {

    /**
     * Scoped to the activity, so currentLine and the loaded script outlive a recreated view; the
     * recreation branch in onCreateView depends on that.
     */
    val viewModel by activityViewModels<PlayerViewModel>()
    private val mediaViewModel by activityViewModels<MediaPlaybackViewModel>()

    /**
     * Non-null only from onCreateView until onDestroyView; observers and the progress listener
     * read it with !!, so they must not fire outside that span.
     */
    private var binding: CoordinatorFrameBinding? = null
    /**
     * When set, the currentLine observer keeps its selectedIndex equal to the active line and
     * refreshes its adapter.
     */
    var scriptLinesDialog: ScriptLinesDialog? = null

    override fun getTheme(): Int {
        return R.style.Theme_App_FullscreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_study_player, container, false)
        // Look up the required views; the first missing one is reported by its resource name
        var missingId = R.id.appBar
        val appBar = ViewBindings.findChildViewById<View>(view, R.id.appBar) as AppBarLayout?
        if (appBar != null) {
            missingId = R.id.controlView
            val controlView = ViewBindings.findChildViewById<View>(view, R.id.controlView) as StudyControlView?
            if (controlView != null) {
                missingId = R.id.loadingProgressBar
                val loadingProgressBar = ViewBindings.findChildViewById<View>(view, R.id.loadingProgressBar) as ContentLoadingProgressBar?
                if (loadingProgressBar != null) {
                    missingId = R.id.scriptView
                    val scriptView = ViewBindings.findChildViewById<View>(view, R.id.scriptView) as StudyScriptView?
                    if (scriptView != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar) as MaterialToolbar?
                        if (toolbar != null) {
                            // The rest of the fragment reads the control view as frame, the script
                            // view as content and the progress bar as topBar, casting each back to
                            // its type.
                            binding = CoordinatorFrameBinding(
                                view as CoordinatorLayout, appBar, controlView,
                                loadingProgressBar, scriptView, toolbar, 0
                            )
                            toolbar.inflateMenu(R.menu.menu_study_player)
                            toolbar.setNavigationOnClickListener { dismiss() }
                            // The lines entry opens the script lines sheet, built afresh on each open.
                            toolbar.setOnMenuItemClickListener(ListenerDispatcher(this, 7))
                            if (requireContext().isLandscape) {
                                toolbar.let { bar ->
                                    val params = bar.layoutParams as AppBarLayout.LayoutParams
                                    // In landscape the toolbar scrolls off with the script, comes
                                    // back on any upward scroll, and snaps to fully shown or fully
                                    // hidden.
                                    params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                                            AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
                                }
                            }

                            // Keep the script above the control panel
                            (binding!!.frame as StudyControlView).runOnGlobalLayout {
                                (binding!!.content.layoutParams as ViewGroup.MarginLayoutParams).let { params ->
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, it.height)
                                    // Assigning the params back requests a layout, so the script's
                                    // bottom margin, equal to the panel's measured height, takes
                                    // effect.
                                    binding!!.content.layoutParams = params
                                }
                            }

                            (binding!!.frame as StudyControlView).also { ctrlView ->
                                ctrlView.onStopped(viewModel.audioItem)
                                // Actions from the panel take the same path as the fragment's own,
                                // so panel-driven SET_LOOP_LINE gets the same index checks and
                                // toasts.
                                ctrlView.onControlAction = { action, value ->
                                    dispatchAction(action, value)
                                }
                                ctrlView.onFinished = {
                                    (binding!!.content as StudyScriptView).applyTextSettings()
                                }
                            }

                            // Each metadata change re-checks whether the view model's item is the
                            // one now playing; the controls are enabled only if it is.
                            mediaViewModel.mediaMetadata.observe(viewLifecycleOwner) {
                                (binding!!.frame as StudyControlView).setControlsEnabled(viewModel.isCurrentItem())
                            }
                            // Ignored while the panel cannot take control. A null state counts as
                            // not playing and hides the buffering spinner.
                            mediaViewModel.playbackState.observe(viewLifecycleOwner) { playbackState ->
                                (binding!!.frame as StudyControlView).also { ctrlView ->
                                    if (ctrlView.canControls) {
                                        ctrlView.playing = playbackState?.state == PlaybackStateCompat.STATE_PLAYING
                                        (ctrlView.binding.btnPlayPause as ImageButton).setPlayState(ctrlView.playing)
                                        if (playbackState?.state == PlaybackStateCompat.STATE_BUFFERING) {
                                            (ctrlView.binding.title as ContentLoadingProgressBar).show()
                                        } else {
                                            (ctrlView.binding.title as ContentLoadingProgressBar).hide()
                                        }
                                    }
                                }
                            }

                            // Setup continues after dismiss(): the observers below are still
                            // registered and the view is still returned.
                            if (!viewModel.hasTranslation()) {
                                requireActivity().showMessage("Not exists translation")
                                dismiss()
                            }
                            viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
                                if (loading) {
                                    (binding!!.topBar as ContentLoadingProgressBar).show()
                                } else {
                                    (binding!!.topBar as ContentLoadingProgressBar).hide()
                                }
                            }

                            // A null script is skipped, so the last script set stays on screen.
                            viewModel.scriptLiveData.observe(viewLifecycleOwner) {
                                it?.also { audioScript ->
                                    (binding!!.content as StudyScriptView).setAudioScript(audioScript)
                                }
                            }
                            viewModel.currentLine.observe(viewLifecycleOwner) { lineIdx ->
                                (binding!!.content as StudyScriptView).also { v ->
                                    v.setActiveLine(lineIdx)
                                    scriptLinesDialog?.selectedIndex = lineIdx
                                    scriptLinesDialog?.adapter?.notifyDataSetChanged()
                                }
                            }

                            // The service's position maps to a sync line index. It falls back to 0
                            // when there is no service, no playback state, no loaded script or no
                            // matching line.
                            if (savedInstanceState == null) {
                                // Start from the line at the service's current playback position
                                viewModel.currentLine.value = App.audioService?.playbackState?.let { playbackState ->
                                    viewModel.scriptLiveData.value?.findSyncLine(PlaybackPositions.currentPosition(playbackState))
                                }?.index ?: 0
                                // "current" matches neither "next" nor "prev", so dispatchAction
                                // keeps the index just stored and loops it.
                                dispatchAction(PlayerViewModel.Action.SET_LOOP_LINE, "current")
                            }
                            // Recreated (e.g. turned): the old view's teardown cleared the loop, so the kept line loops again.
                            else if (viewModel.scriptLiveData.value != null) dispatchAction(PlayerViewModel.Action.SET_LOOP_LINE, "current")

                            // Paired with the removal in onDestroyView; each new view adds the
                            // listener once.
                            App.audioService?.progressTracker?.also {
                                it.addListener(playbackTimerListener)
                            }
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; missingId holds the ID of that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Returns false only when "next" or "prev" cannot move; every other path returns true.
     * onRepeatRangeReached uses this to decide whether to resume playback.
     */
    fun dispatchAction(action: PlayerViewModel.Action, value: Any?) : Boolean { return when(action) {
        PlayerViewModel.Action.SET_LOOP_LINE -> {
            // SET_LOOP_LINE needs a value; null throws.
            val raw = value ?: throw IllegalArgumentException()
            val lineIndex: Int
            if (raw is String) {
                // String commands are taken relative to the stored line, or to 0 if none is stored
                // yet.
                var index = viewModel.currentLine.value ?: 0
                when(raw) {
                    "next" -> {
                        // With 5 sync lines and index 4, 5 < 5 fails, so a toast shows and nothing
                        // changes. With no script the size is 0 and "next" always fails.
                        if (index + 1 < (viewModel.scriptLiveData.value?.syncLineSize ?: 0)) {
                            index++
                        } else {
                            requireContext().showToast(R.string.msg_none_next_sentence, Toast.LENGTH_SHORT)
                            return false
                        }
                    }
                    "prev" -> {
                        // Only the lower bound is checked; "prev" from 0 shows a toast and returns
                        // false.
                        if (index == 0) {
                            requireContext().showToast(R.string.msg_none_prev_sentence, Toast.LENGTH_SHORT)
                            return false
                        } else {
                            index--
                        }
                    }
                }
                // Any other string, such as "current", leaves the index as it was.
                lineIndex = index
            } else {
                // A non-String value must be an Int; any other type throws ClassCastException.
                lineIndex = (raw as Int)
            }
            // Stored before handleAction, so the currentLine observer highlights the line and
            // updates the lines dialog.
            viewModel.currentLine.value = lineIndex
            // The same index is passed as both bounds, together with the repeat count from
            // Preferences.
            viewModel.handleAction(requireActivity(), action, PlayerViewModel.LineRepeat(
                lineIndex, lineIndex, Preferences.studyRepeatCount
            ))
            true
        }
        else -> {
            // Other actions pass their value through unchanged; PLAY and PAUSE are sent with null.
            viewModel.handleAction(requireActivity(), action, value)
            true
        }
    }
    }

    /**
     * Every callback does nothing unless the view model's item is the one playing.
     */
    private val playbackTimerListener = object : ProgressTracker.ProgressListener {
        override fun onPositionChanged(position: Long) {
            if (!viewModel.isCurrentItem()) return
            // binding!! throws once the view is gone; the catch logs that, or any setProgress
            // failure, instead of letting it escape.
            try {
                (binding!!.frame as StudyControlView).setProgress(position)
            } catch (e: Exception) {
                Logger.error("### error playbackTimerListener.onProgress - " + e.message, e)
            }
        }

        // Shows the range's maximum repeat count on the badge.
        override fun onRepeatRangeChanged(repeatRange: ProgressTracker.RepeatRange) {
            if (!viewModel.isCurrentItem()) return
            (binding!!.frame as StudyControlView).setBadgeRepeat(repeatRange.maxRepeatCount)

        }

        // Playback pauses first. The badge then shows the repeats left: max 3 with 1 done shows 2.
        override fun onRepeatRangeReached(repeatRange: ProgressTracker.RepeatRange) {
            if (!viewModel.isCurrentItem()) return

            dispatchAction(PlayerViewModel.Action.PAUSE, null)

            (binding!!.frame as StudyControlView).setBadgeRepeat(
                repeatRange.maxRepeatCount - repeatRange.currentRepeatCount
            )
            // After one second, and only if the fragment is still visible, the same line plays
            // again while repeats remain. A maximum of 0 always counts as remaining. With max 3
            // and 3 done, canDelay is false, so with studyAutoSkip (default true) the loop moves
            // to the next line and plays. On the last line "next" fails, so playback stays paused.
            postDelayedOnMain(1000) {
                if (isVisible) {
                    val canDelay = (repeatRange.isSet && (repeatRange.maxRepeatCount == 0 ||
                            repeatRange.currentRepeatCount < repeatRange.maxRepeatCount
                            ))
                    if (canDelay) {
                        dispatchAction(PlayerViewModel.Action.PLAY, null)
                    } else if (Preferences.prefs.getBoolean("studyAutoSkip", true)) {
                        if (dispatchAction(PlayerViewModel.Action.SET_LOOP_LINE, "next")) {
                            dispatchAction(PlayerViewModel.Action.PLAY, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing binding first means any later listener callback falls into the catch or fails on
     * !!, until the listener is removed below.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        App.audioService?.progressTracker?.also {
            it.listeners.remove(playbackTimerListener)
            it.updateProgressTimer()
        }
        // Only the item that is playing had its loop set here, so only then is a set repeat range
        // reset; this is the teardown the recreation branch relies on.
        if (viewModel.isCurrentItem()) {
            App.audioService?.progressTracker?.also {
                if (it.repeatRange.isSet) {
                    it.resetRepeatRange()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The view exists in onResume, so binding!! is safe here; the panel's state is refreshed
        // against the item that is playing.
        with (binding!!.frame as StudyControlView) {
            onStateChanged(viewModel.audioItem, viewModel.isCurrentItem())
        }
        // The flag is consumed once. Playback restarts through the media session only if the
        // service is not already playing.
        if (AppFlags.pausedForPopup) {
            AppFlags.pausedForPopup = false
            if (App.audioService?.isPlaying() != true) {
                App.audioService?.mediaSessionHelper?.play()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
