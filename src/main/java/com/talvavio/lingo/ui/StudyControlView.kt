/*
 * Inflates a playback control bar, checks that each required button and the progress bar exist,
 * and wraps them in a binding. Play/pause, speed, back and forward taps go to listener objects
 * built with this view and an index, while the settings button gets a badge setup hook and its own
 * listener. Callers enable or disable the controls through canControls, which also resets the play
 * state when disabling. The speed label starts from PlaybackDefaults.speed.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.google.android.material.badge.BadgeDrawable
import app.core.AdHelper
import app.core.PlaybackDefaults
import app.core.Preferences
import app.data.ContentItem
import app.favorite.SwitchClickListener
import app.player.PlaybackSpeedDialogBuilder
import app.player.ui.StudyControlBadgeSetup
import views.StudyControlClickListener
import app.core.App
import app.player.ui.setPlayState
import app.ui.binding.PlaylistItemBinding
import app.view2.runOnGlobalLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class StudyControlView(
    context: Context, attrs: AttributeSet?
): FrameLayout(context, attrs, 0) {
    val binding: PlaylistItemBinding

    var onControlAction: ((PlayerViewModel.Action, Any) -> Unit)? = null
    var onFinished: (() -> Unit)? = null
    /**
     * Created on first access, through setBadgeRepeat or badge.
     */
    private val badgeDrawable: BadgeDrawable by lazy { BadgeDrawable.create(context) }

    var playing: Boolean = false
    /**
     * The initial false goes straight into the backing field, so this setter first runs after init
     * has built binding. Disabling forces playing to false and redraws the play state; enabling
     * leaves playing as it was.
     */
    var canControls: Boolean = false
        set(value) {
            field = value
            binding.apply {
                dragHandle.isEnabled = field
                image.isEnabled = field

                if (!field) {
                    playing = false
                    (imageWrap as ImageView).setPlayState(playing)
                }
            }
        }
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others, and the main
     * dispatcher lets them touch views.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // Inflated without attaching, then added, so the layout's root becomes this frame's only
        // child; any missing id throws with its resource name.
        val view = LayoutInflater.from(context).inflate(R.layout.ui_study_control_view, this, false)
        addView(view)

        val btnBwd = view.findViewById<ImageButton>(R.id.btnBwd)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnBwd))
        val btnFwd = view.findViewById<ImageButton>(R.id.btnFwd)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnFwd))
        val btnPlayPause = view.findViewById<ImageButton>(R.id.btnPlayPause)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnPlayPause))
        val btnSettings = view.findViewById<ImageButton>(R.id.btnSettings)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnSettings))
        val btnSpeed = view.findViewById<Button>(R.id.btnSpeed)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btnSpeed))
        val progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.progressBar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar))
        binding = PlaylistItemBinding(view as ConstraintLayout, btnBwd, btnFwd, btnPlayPause, btnSettings, btnSpeed, progressBar, 5)

        btnPlayPause.setOnClickListener(StudyControlClickListener(this, 0))
        btnSpeed.text = "${PlaybackDefaults.speed} x"
        btnSpeed.setOnClickListener(StudyControlClickListener(this, 1))

        btnSettings.runOnGlobalLayout(StudyControlBadgeSetup(this, binding))
        btnSettings.setOnClickListener(SwitchClickListener(10, btnSettings, this))
        btnBwd.setOnClickListener(StudyControlClickListener(this, 2))
        btnFwd.setOnClickListener(StudyControlClickListener(this, 3))
    }


    /**
     * The content item is not used; stopping only disables the controls.
     */
    fun onStopped(contentItem: ContentItem) {
        canControls = false
    }



    fun onStateChanged(contentItem: ContentItem, controlsEnabled: Boolean) {
        canControls = controlsEnabled
    }



    fun setProgress(progress: Long) {
    }

    /**
     * The count is stored even when hidden: with studyRepeatCount 3 and count 2 the badge shows 2,
     * while with studyRepeatCount 1 it stays hidden for any count.
     */
    fun setBadgeRepeat(count: Int) {
        badgeDrawable.number = count
        badgeDrawable.isVisible = Preferences.studyRepeatCount > 1 && count > 0
    }

    fun setControlsEnabled(controlsEnabled: Boolean) {
        canControls = controlsEnabled
    }

    /**
     * This exposes the private badge to code inside the module.
     */
    internal val badge get() = this.badgeDrawable

    // Shows the speed dialog when premium access is available or the trial guide is accepted
    internal suspend fun ensurePermission() {
        // Because || stops at the first true result, the trial guide is shown only when premium
        // access is missing.
        if (AdHelper.hasPremiumAccess() || AdHelper.showGuidePremiumTrial(context)) {
            // If App.audioService is null the engine update is skipped, yet the stored speed and
            // the label still change.
            PlaybackSpeedDialogBuilder(context) { speed ->
                // The engine, the stored speed and this view's label follow the chosen speed.
                App.audioService?.engine()?.setSpeed(speed)
                PlaybackDefaults.speed = speed
                (binding.subtitle as Button).text = "$speed x"
            }.build().show()
        }
    }
}
