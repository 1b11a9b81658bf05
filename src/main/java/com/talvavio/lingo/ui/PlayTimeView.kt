/*
 * Shows a mini player row: it inflates its layout, binds four required children into a
 * MiniPlayerBinding and offers setters for icon tint, title text and playback state. updateState
 * turns a PlaybackStateCompat state into the icon's play state. It also picks which progress
 * indicator is visible: the loading spinner while buffering, and the determinate bar only when not
 * playing and some progress is already recorded.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.content.res.ColorStateList
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBindings
import app.ui.binding.MiniPlayerBinding
import com.talvavio.lingo.R
import app.player.ui.setPlayState
import app.view2.gone as hide
import app.view2.visible as show

class PlayTimeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    private val binding: MiniPlayerBinding

    init {
        // Inflated unattached and then added, so the inflated root can be cast to ConstraintLayout
        // when building the binding.
        val view = LayoutInflater.from(context).inflate(R.layout.ui_play_time_view, this, false)
        addView(view)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val ivIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.ivIcon) ?: throw missingView(R.id.ivIcon)
        val loadingProgressBar = ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, R.id.loadingProgressBar)
            ?: throw missingView(R.id.loadingProgressBar)
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar) ?: throw missingView(R.id.progressBar)
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle) ?: throw missingView(R.id.tvTitle)
        binding = MiniPlayerBinding(view as ConstraintLayout, ivIcon, loadingProgressBar, progressBar, tvTitle, 2)
    }

    fun updateState(state: Int) {
        // Only STATE_PLAYING counts as playing; paused, stopped, buffering and every other state
        // pass false to setPlayState.
        val playing = state == PlaybackStateCompat.STATE_PLAYING
        (binding.ivIcon as ImageView).setPlayState(playing)

        // On ContentLoadingProgressBar, show and hide are its own members, which win over
        // extensions. On the plain ProgressBar they resolve to the imported app.view2 extensions
        // aliased as show and hide.
        if (state == PlaybackStateCompat.STATE_BUFFERING) {
            (binding.loadingProgressBar as ContentLoadingProgressBar).show()
            (binding.progressBar as ProgressBar).hide()
        } else {
            (binding.loadingProgressBar as ContentLoadingProgressBar).hide()
            // For example, paused with progress 40 shows the bar, playing with progress 40 hides
            // it, and paused with progress 0 hides it.
            if (!playing && (binding.progressBar as ProgressBar).progress > 0) {
                (binding.progressBar as ProgressBar).show()
            } else {
                (binding.progressBar as ProgressBar).hide()
            }
        }
    }

    /**
     * The tint applies only to the play-state icon, not to the title or the progress indicators.
     */
    fun setIconTint(tintList: ColorStateList) {
        (binding.ivIcon as ImageView).imageTintList = tintList
    }

    fun setText(text: CharSequence) {
        (binding.tvTitle as TextView).text = text
    }
}
