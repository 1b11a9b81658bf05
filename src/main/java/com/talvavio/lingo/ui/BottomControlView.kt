/*
 * Builds a compact playback bar by inflating its layout, finding the required child views and
 * wrapping them in a PlaylistItemBinding. Taps reach playback in two ways. The root and the queue
 * button go to BottomControlClickListener with codes 0 and 1. The next and play/pause buttons call
 * companion helpers that reach the global audio service or replay the current queue item.
 * updateContent caches the last title and image URL so repeated identical calls leave the views
 * alone.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewbinding.ViewBindings
import app.ui.binding.PlaylistItemBinding
import com.talvavio.lingo.R
import app.core.App as AppGlobals
import app.playback.PlaybackQueue
import app.player.ui.BottomControlClickListener
import app.player.ui.loadImage

class BottomControlView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {

    val binding: PlaylistItemBinding

    private var title = ""
    private var imageUrl = ""

    companion object {
        private fun onNextClicked(v: View) {
            // Safe calls throughout: if the audio service, binder, service or player is null, the
            // tap does nothing.
            AppGlobals.audioService?.binder?.service?.player?.skipToNext()
        }

        private fun onPlayPauseClicked(v: View) {
            // With no current queue item the tap is ignored; otherwise that item is passed to
            // AppGlobals.playItem.
            val data = PlaybackQueue.getCurrent()

            data?.let {
                AppGlobals.playItem(it, true)
            }
        }

        const val DEFAULT_STATE = 0
    }

    init {
        // The layout is inflated unattached and then added, so its root becomes this FrameLayout's
        // single child and can be cast to ConstraintLayout below.
        val view = LayoutInflater.from(context).inflate(R.layout.ui_bottom_control_view, this, false)
        addView(view)

        // The exception names the missing resource, so a layout lacking any required id fails at
        // construction.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnNext = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnNext) ?: throw missingView(R.id.btnNext)
        val btnPlayPause = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnPlayPause) ?: throw missingView(R.id.btnPlayPause)
        val btnQueue = ViewBindings.findChildViewById<ImageButton>(view, R.id.btnQueue) ?: throw missingView(R.id.btnQueue)
        val ivImage = ViewBindings.findChildViewById<ImageView>(view, R.id.ivImage) ?: throw missingView(R.id.ivImage)
        val progressBar = ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, R.id.progressBar)
            ?: throw missingView(R.id.progressBar)
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle) ?: throw missingView(R.id.tvTitle)
        binding = PlaylistItemBinding(
            view as ConstraintLayout, btnNext, btnPlayPause, btnQueue, ivImage, progressBar, tvTitle, 4
        )

        // The root and the queue button share one listener class, told apart by the second
        // argument 0 or 1.
        binding.rootLayout.setOnClickListener(BottomControlClickListener(this, 0))

        btnNext.setOnClickListener { onNextClicked(it) }
        btnPlayPause.setOnClickListener { onPlayPauseClicked(it) }
        btnQueue.setOnClickListener(BottomControlClickListener(this, 1))
    }

    fun updateContent(newTitle: String, newImageUrl: String) {
        // Both values must match to skip. A change to either one repaints both the title and the
        // image.
        if (title == newTitle && imageUrl == newImageUrl) {
            // Nothing to do when the content is unchanged
            return
        }

        // The cache is updated first so a repeat call returns early. Marking the title selected
        // lets a TextView run marquee scrolling if the layout asks for it.
        title = newTitle
        imageUrl = newImageUrl

        (binding.tvTitle as TextView).text = newTitle
        (binding.tvTitle as TextView).isSelected = true
        (binding.ivImage as ImageView).loadImage(newImageUrl, R.drawable.ic_play_arrow_white)
    }
}
