/*
 * Dispatches a player control button by type. 0 opens the speed dialog in the view's coroutine
 * scope, 1 shows the queue dialog, 2 skips to next, and any other value skips to previous. The
 * skips do nothing when no actionListener is set.
 */
package app.player.ui

import android.view.View
import app.player.QueueDialog
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.ui.PlayerControlView
import kotlinx.coroutines.launch

class PlayerControlClickListener(private val view: PlayerControlView, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> view.scope.launch { view.openSpeedDialog() }
            1 -> {
                QueueDialog(view.context).createDialog().show()
            }
            2 -> view.actionListener?.invoke(PlayerViewModel.Action.SKIP_TO_NEXT, null)

            else -> view.actionListener?.invoke(PlayerViewModel.Action.SKIP_TO_PREVIOUS, null)
        }
    }

}
