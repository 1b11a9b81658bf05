package app.player.ui

import android.view.View
import app.core.AdHelper
import app.playback.PlaybackQueue
import app.player.QueueDialog
import app.view2.ContextUtils
import com.talvavio.lingo.ui.BottomControlView

class BottomControlClickListener(val view: BottomControlView, private val kind: Int): View.OnClickListener {

    /**
     * Kind 0 opens the player after the interstitial; any other kind shows the queue dialog.
     */
    override fun onClick(v: View) {
        when(kind) {
            0 -> {
                val item = PlaybackQueue.getCurrent()
                // With no current item, the click does nothing.
                if (item != null) {
                    AdHelper.showInterstitialAd(
                        ContextUtils.findActivity(view.context)!!,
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
