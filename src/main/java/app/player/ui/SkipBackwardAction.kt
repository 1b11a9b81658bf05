/*
 * Skips playback back by the stored playerSkipPrevTime, 5 by default, negated so 5 becomes -5.
 */
package app.player.ui

import android.view.View
import com.talvavio.lingo.ui.PlayerControlView
import app.core.Preferences

class SkipBackwardAction(private val view: PlayerControlView) : (View, Boolean)->Unit {

    override fun invoke(button: View, finished: Boolean) {
        this.view.onSeekChanged(Preferences.prefs.getInt("playerSkipPrevTime", 5) * -1, finished)
    }

}
