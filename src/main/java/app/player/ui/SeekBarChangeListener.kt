package app.player.ui

import android.widget.SeekBar
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.ui.PlayerControlView
import app.view2.formatElapsedMillis

class SeekBarChangeListener(private val view: PlayerControlView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(p0: SeekBar, p1: Int, p2: Boolean) {
        // The label follows the thumb on every change, including drags.
        this.view.binding.tvTitle.text = formatElapsedMillis(p1.toLong())
    }

    override fun onStartTrackingTouch(p0: SeekBar) {
        this.view.isSeeking = true
    }

    override fun onStopTrackingTouch(p0: SeekBar) {
        this.view.isSeeking = false
        // The seek is sent only on release, with the final progress.
        this.view.actionListener?.invoke(PlayerViewModel.Action.SEEK_TO, p0.progress.toLong())
    }
}
