/*
 * Applies a speed picked in a callback, and does nothing when it equals the stored speed.
 */
package app.player.ui

import com.talvavio.lingo.ui.PlayerControlView
import app.core.App
import app.core.PlaybackDefaults

class SpeedChangeListener(private val view: PlayerControlView) : (Float)->Unit {

    override fun invoke(speed: Float) {
        with(this.view) {
            if (speed != PlaybackDefaults.speed) {
                App.audioService?.playerControl?.run {
                    audioService.engine().setSpeed(speed)
                }
                // The speed is stored and the button labelled, for example 1.5 as "1.5 x", even
                // when no audio service exists.
                PlaybackDefaults.speed = speed
                binding.buttonPlay.text = "$speed x"
            }
        }
    }

}
