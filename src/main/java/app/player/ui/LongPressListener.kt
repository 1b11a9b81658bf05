/*
 * Starts repeating on a long press: it sets isRepeating, posts the repeat runnable, and returns
 * true so no click follows.
 */
package app.player.ui

import android.view.View

class LongPressListener(val owner: RepeatingButtonController) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        owner.isRepeating = true
        owner.handler.post(owner.repeatRunnable)
        return true
    }
}
