package app.player.ui

import android.view.View
import com.talvavio.lingo.ui.PlayerControlView
import app.core.Preferences

class SkipForwardAction(private val view: PlayerControlView) : (View, Boolean)->Unit {

    override fun invoke(button: View, finished: Boolean) {
        // Positive skip amount from prefs, default 5; finished passed through unchanged.
        this.view.onSeekChanged(Preferences.prefs.getInt("playerSkipNextTime", 5), finished)
    }

}
