/*
 * Extension helpers that set images on player views: remote loading through Glide with a
 * placeholder, plus icon and tint choices for the play, repeat and playlist-add states.
 */
package app.player.ui

import android.widget.ImageButton
import android.widget.ImageView
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.talvavio.lingo.R

/**
 * The URL is wrapped so Glide sends the headers from UrlHeaderProvider. An empty URL loads
 * nothing and leaves the placeholder.
 */
fun ImageView.loadImage(url: String, placeholder: Int = R.drawable.ic_placeholder1) {
    val glideUrl = if (url.isEmpty()) null else GlideUrl(url, UrlHeaderProvider())
    // The request is bound to the view's context. The placeholder is resolved through
    // AppCompatResources, so vector drawables load on older releases too.
    Glide.with(this.context).load(glideUrl)
        .placeholder(
            AppCompatResources.getDrawable(
                this.context,
                placeholder
            )
        )
        .into(this)
}

fun ImageView.setPlayState(playing: Boolean) {
    this.setImageResource(if (playing) R.drawable.ic_pause_circle_outline else R.drawable.ic_play_circle_outline)
}

fun ImageButton.setRepeatMode(mode: RepeatMode) {
    // ALL and every mode other than ONE show the plain repeat icon; only ONE shows the
    // single-repeat icon.
    when (mode) {
        RepeatMode.ALL -> this.setImageResource(R.drawable.ic_repeat)
        RepeatMode.ONE -> this.setImageResource(R.drawable.ic_repeat_one)
        else -> this.setImageResource(R.drawable.ic_repeat)
    }
    // The tint is the disabled colour only for ALL; ONE and every other mode get the normal
    // colour.
    ImageViewCompat.setImageTintList(
        this,
        ColorStateList.valueOf(if (mode == RepeatMode.ALL)
            ContextCompat.getColor(context, R.color.control_normal_disabled)
        else
            ContextCompat.getColor(context, R.color.control_normal))
    )
}

fun ImageButton.setPlaylistAddState(contains: Boolean) {
    this.setImageResource(
        if (contains) R.drawable.ic_playlist_add_check else R.drawable.ic_playlist_add
    )
}
