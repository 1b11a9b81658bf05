package views

import android.view.View
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.ui.StudyControlView
import kotlinx.coroutines.launch

/**
 * The study controls' buttons, told apart by kind: 0 play/pause, 1 the speed dialog, 2 the
 * previous line, 3 the next line. Playback actions go out through onControlAction.
 */
class StudyControlClickListener(private val view: StudyControlView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // -1: play on from where playback stands (no seek).
            0 -> view.onControlAction?.invoke(
                if (view.playing) PlayerViewModel.Action.PAUSE else PlayerViewModel.Action.PLAY, -1L
            )
            1 -> view.scope.launch { view.ensurePermission() }
            2 -> view.onControlAction?.invoke(PlayerViewModel.Action.SET_LOOP_LINE, "prev")
            else -> view.onControlAction?.invoke(PlayerViewModel.Action.SET_LOOP_LINE, "next")
        }
    }
}
