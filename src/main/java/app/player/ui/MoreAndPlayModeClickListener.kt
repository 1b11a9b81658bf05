/*
 * Serves two buttons on the player screen, chosen by type. With 0 it expands or collapses the
 * extra controls group and records that state, and with any other value it steps to the next
 * repeat mode.
 */
package app.player.ui

import android.view.View
import androidx.core.view.isVisible
import com.talvavio.lingo.R
import app.core.App
import app.core.PlaybackDefaults
import app.core.Preferences
import app.ui.binding.PlayerScreenBinding

class MoreAndPlayModeClickListener(private val binding: PlayerScreenBinding, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                with(binding.groupMore) {
                    this.visibility = if (this.isVisible) View.GONE else View.VISIBLE
                    PlaybackDefaults.moreExpanded = this.isVisible
                    binding.btnMore.setImageResource(if (this.isVisible) R.drawable.ic_expand_more else R.drawable.ic_expand_less)
                }
            }
            else -> {
                // Takes the RepeatMode after the stored one and wraps past the last to index 0.
                // With three modes, ordinal 2 gives 3, which wraps to 0.
                val mode = (Preferences.playMode.ordinal + 1).run {
                    if (this >= RepeatMode.values().size) 0 else this
                }.run { RepeatMode.values()[this] }

                // With no audio service the mode is not applied to the player, but the button
                // still shows it.
                App.audioService?.playerControl?.run {
                    setPlayMode(mode, false)
                }

                binding.btnPlayMode.setRepeatMode(mode)
            }
        }
    }

}
