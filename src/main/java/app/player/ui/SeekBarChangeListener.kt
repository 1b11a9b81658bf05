/*
 * Links the seek bar to the player control view. While the bar changes, the title shows the
 * formatted elapsed time. Only on release is a SEEK_TO action sent, with the progress as a Long.
 */
package app.player.ui

import android.widget.SeekBar
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.ui.PlayerControlView
import app.view2.formatElapsedMillis

class SeekBarChangeListener(private val view: PlayerControlView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        this.view.binding.tvTitle.text = formatElapsedMillis(progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // isSeeking stays true from touch until release.
        this.view.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        this.view.isSeeking = false
        this.view.actionListener?.invoke(PlayerViewModel.Action.SEEK_TO, seekBar.progress.toLong())
    }
}
