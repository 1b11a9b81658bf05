package app.player.ui

import com.talvavio.lingo.ui.PlayerControlView
import app.core.App
import app.core.PlaybackDefaults

class SpeedChangeListener(private val view: PlayerControlView) : (Float)->Unit {

    override fun invoke(p1: Float) {
        with(this.view) {
            // A speed equal to the stored one is ignored, so the engine and label change only on a
            // real change.
            if (p1 != PlaybackDefaults.speed) {
                App.audioService?.playerControl?.run {
                    audioService.engine().setSpeed(p1)
                }
                PlaybackDefaults.speed = p1
                // For example 1.5 shows as "1.5 x".
                binding.buttonPlay.text = "$p1 x"
            }
        }
    }

}
