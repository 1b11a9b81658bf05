package app.player.ui

import android.view.MotionEvent
import android.view.View

class PressReleaseListener(val owner: RepeatingButtonController) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only a release (or a cancelled press) during repeating stops the loop and reports true.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && owner.isRepeating) {
            owner.isRepeating = false
            owner.handler.removeCallbacks(owner.repeatRunnable)
            owner.repeatListener?.invoke(owner.view, true)
        }
        // False lets the view keep its own touch handling, including long-press detection.
        return false
    }
}
