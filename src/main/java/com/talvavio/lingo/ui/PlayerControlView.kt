/*
 * Full player control panel: it inflates its layout, wraps the children in PlayerScreenBinding and
 * wires each control to a listener class given this view or its binding plus an index code.
 * Position and duration arrive through bindItem, which restores a saved position from the history
 * database, and through updateMetadata and setProgress. controlsEnabled, set by setCanControls
 * from bindItem and updateMetadata, makes updateMetadata and setProgress no-ops while false.
 * isSeeking is raised by an unfinished onSeekChanged call and cleared by a finished one; while it
 * is raised, setProgress leaves the bar alone. The final position leaves through actionListener as
 * SEEK_TO.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBindings
import app.ui.binding.PlayerScreenBinding
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import app.core.AdHelper
import app.core.App as AppGlobals
import app.core.PlaybackDefaults
import app.core.Preferences
import app.favorite.SwitchClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.data.ContentItem
import app.player.PlaybackSpeedDialogBuilder
import app.player.ui.MoreAndPlayModeClickListener
import app.player.ui.PlayerControlClickListener
import app.player.ui.RepeatingButtonController
import app.player.ui.SeekBarChangeListener
import app.player.ui.SkipBackwardAction
import app.player.ui.SkipForwardAction
import app.player.ui.SpeedChangeListener
import app.player.ui.setPlayState
import app.player.ui.setRepeatMode
import app.view2.formatElapsedMillis

class PlayerControlView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    val binding: PlayerScreenBinding

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings; work launched
     * here runs on the main thread.
     */
    val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Forced to false by setCanControls whenever controls are disabled.
     */
    var isPlaying = false
    /**
     * True between an unfinished and a finished onSeekChanged call; setProgress checks it.
     */
    var isSeeking = false
    var controlsEnabled = false

    /**
     * Invoked with SEEK_TO and the Int seek position; if null, finished seeks are dropped.
     */
    var actionListener: ((PlayerViewModel.Action, Any?) -> Unit)? = null

    init {
        // Inflated unattached and added explicitly, so the root can be cast to ConstraintLayout
        // below.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.ui_player_control_view, this, false)
        addView(view)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnBwd = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnBwd) ?: throw missingView(R.id.btnBwd)
        val btnFwd = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnFwd) ?: throw missingView(R.id.btnFwd)
        val btnMore = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnMore) ?: throw missingView(R.id.btnMore)
        val btnNext = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnNext) ?: throw missingView(R.id.btnNext)
        val btnPlayMode = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnPlayMode) ?: throw missingView(R.id.btnPlayMode)
        val btnPlayPause = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnPlayPause) ?: throw missingView(R.id.btnPlayPause)
        val btnPrev = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnPrev) ?: throw missingView(R.id.btnPrev)
        val btnQueue = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnQueue) ?: throw missingView(R.id.btnQueue)
        val btnSpeed = ViewBindings.findChildViewById<Button>(view, R.id.btnSpeed) ?: throw missingView(R.id.btnSpeed)
        val groupMore = ViewBindings.findChildViewById<Group>(view, R.id.groupMore) ?: throw missingView(R.id.groupMore)
        val guideline = ViewBindings.findChildViewById<Guideline>(view, R.id.guideline)
        val progressBar = ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, R.id.progressBar)
            ?: throw missingView(R.id.progressBar)
        val seekBar = ViewBindings.findChildViewById<SeekBar>(view, R.id.seekBar) ?: throw missingView(R.id.seekBar)
        val tvEnd = ViewBindings.findChildViewById<TextView>(view, R.id.tvEnd) ?: throw missingView(R.id.tvEnd)
        val tvStart = ViewBindings.findChildViewById<TextView>(view, R.id.tvStart) ?: throw missingView(R.id.tvStart)
        binding = PlayerScreenBinding(
            view as ConstraintLayout, btnBwd, btnFwd, btnMore, btnNext, btnPlayMode, btnPlayPause,
            btnPrev, btnQueue, btnSpeed, groupMore, progressBar, seekBar, tvEnd, tvStart
        )

        btnPlayPause.setOnClickListener(SwitchClickListener(9, binding, this))

        // The label is the default speed followed by a space and x.
        btnSpeed.text = "${PlaybackDefaults.defaultSpeed} x"
        btnSpeed.setOnClickListener(PlayerControlClickListener(this, 0))

        // PlayerControlClickListener codes are 0 for speed, 1 for queue, 2 for next and 3 for
        // previous.
        btnQueue.setOnClickListener(PlayerControlClickListener(this, 1))

        // Action more
        groupMore.visibility =
            if (PlaybackDefaults.moreExpanded) View.VISIBLE else View.GONE
        // The icon follows the visibility just set from PlaybackDefaults.moreExpanded.
        btnMore.setImageResource(
            if (groupMore.visibility == View.VISIBLE) R.drawable.ic_expand_more
            else R.drawable.ic_expand_less
        )
        // MoreAndPlayModeClickListener uses code 0 for the more toggle and 1 for play mode.
        btnMore.setOnClickListener(MoreAndPlayModeClickListener(binding, 0))

        // Action play mode
        btnPlayMode.setRepeatMode(Preferences.playMode)
        btnPlayMode.setOnClickListener(MoreAndPlayModeClickListener(binding, 1))

        btnNext.setOnClickListener(PlayerControlClickListener(this, 2))
        btnPrev.setOnClickListener(PlayerControlClickListener(this, 3))
        // The backward and forward buttons each get a RepeatingButtonController whose action holds
        // this view.
        RepeatingButtonController(btnBwd).listener = SkipBackwardAction(this)
        RepeatingButtonController(btnFwd).listener = SkipForwardAction(this)

        seekBar.setOnSeekBarChangeListener(SeekBarChangeListener(this))
    }

    /**
     * The seek bar and skip buttons all take the same flag. Disabling also resets the play button
     * to not playing, while enabling leaves isPlaying unchanged.
     */
    private fun setCanControls(canControls: Boolean) {
        controlsEnabled = canControls

        binding.seekBar.isEnabled = canControls
        binding.btnBwd.isEnabled = controlsEnabled
        binding.btnFwd.isEnabled = controlsEnabled

        if (!controlsEnabled) {
            isPlaying = false
            binding.btnPlayPause.setPlayState(isPlaying)
        }
    }

    fun bindItem(item: ContentItem, canControls: Boolean) {
        // The DAO call runs on whatever thread calls bindItem.
        val history = AppGlobals.db.historyDao()
            .getByTypeAndId(item.type, item.id)

        // A missing or completed history entry restarts at 0. For example, an unfinished entry at
        // 45000 sets progress to 45000. SeekBar clamps progress to its current max, so the value
        // only fits once max covers it.
        val position = if (history != null && !history.completed) history.playbackPosition else 0L
        binding.seekBar.progress = position.toInt()

        // Runs after the progress is set, so the saved position shows even when controls end up
        // disabled.
        setCanControls(canControls)
    }

    fun updateMetadata(metadata: MediaMetadataCompat?, canControls: Boolean) {
        // Runs before the null check, so even a null metadata call updates the enabled state.
        setCanControls(canControls)

        if (!controlsEnabled) return
        if (metadata == null) {
            return
        }

        // MediaMetadataCompat returns 0 when the duration key is absent, which would set max to 0.
        val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

        val durationInt = duration.toInt()
        // For example, a duration of 185000 sets max to 185000 and formats the end label once. A
        // later call with the same duration skips both steps.
        if (durationInt != binding.seekBar.max) {
            binding.seekBar.max = durationInt

            binding.tvEnd.text = formatElapsedMillis(duration)
        }
    }

    fun setProgress(pos: Long) {
        // Position updates are ignored while disabled or mid-seek, so they don't overwrite a seek
        // in progress.
        if (!controlsEnabled) return
        if (isSeeking) return
        binding.seekBar.progress = pos.toInt()
    }

    fun onSeekChanged(progress: Int, finished: Boolean) = onSeekChanged(this, progress, finished)

    /**
     * Suspends because the premium check may first show the trial guide.
     */
    suspend fun openSpeedDialog() = checkPermissions(this)

    companion object {
        const val DEFAULT_STATE = 0

        // Moves the seek bar by the given seconds and seeks the player once finished
        fun onSeekChanged(view: PlayerControlView, progress: Int, finished: Boolean) {
            val binding = view.binding
            // progress is an offset in seconds added to the bar's current value. For example, 5
            // with the bar at 12000 gives 17000, and -5 gives 7000. Unfinished calls write the
            // result back, so successive calls accumulate.
            val seekPos = progress * 1000 + binding.seekBar.progress

            if (finished) {
                view.isSeeking = false
                // The finished branch only reports the position and leaves the bar's progress as
                // it is.
                view.actionListener?.invoke(PlayerViewModel.Action.SEEK_TO, seekPos)
            } else {
                view.isSeeking = true
                binding.seekBar.progress = seekPos
            }
        }

        // Shows the playback speed dialog when premium access is available
        suspend fun checkPermissions(view: PlayerControlView) {
            // The trial guide is shown only when premium access is absent; if it also yields
            // false, no dialog opens.
            val hasAccess = AdHelper.hasPremiumAccess() || AdHelper.showGuidePremiumTrial(view.context)
            if (!hasAccess) {
                return
            }

            // SpeedChangeListener is built with this view, so speed picks from the dialog can
            // reach it.
            PlaybackSpeedDialogBuilder(view.context, SpeedChangeListener(view)).build().show()
        }
    }
}
