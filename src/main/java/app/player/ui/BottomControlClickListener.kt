/*
 * Handles two bottom-bar buttons by kind. Kind 0 opens the player for the current queue item after
 * an interstitial ad; any other kind shows the queue dialog.
 */
package app.player.ui

import android.view.View
import app.core.AdHelper
import app.playback.PlaybackQueue
import app.player.QueueDialog
import com.talvavio.lingo.ui.BottomControlView
import app.view2.findActivity

class BottomControlClickListener(val view: BottomControlView, private val kind: Int): View.OnClickListener {

    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val item = PlaybackQueue.getCurrent()
                // With an empty queue the click does nothing; findActivity()!! throws if the
                // view's context has no activity.
                if (item != null) {
                    AdHelper.showInterstitialAd(
                        view.context.findActivity()!!,
                        OpenPlayerAction(
                            view,
                            item
                        )
                    )
                }
            }
            else -> QueueDialog(view.context).createDialog().show()
        }
    }
}
