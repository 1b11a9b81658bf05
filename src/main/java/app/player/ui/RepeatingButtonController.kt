/*
 * Wraps an ImageButton so that a repeating task can call repeatListener with the view and the
 * isRepeating flag every 100 ms on the main thread. The click, long-press and touch listeners
 * attached at construction decide when that task is posted and removed.
 */
package app.player.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import app.ui.actions.ClickHandler

/**
 * RepeatingButtonController
 * - 버튼 누름을 처리하는 유틸리티 클래스
 */
@SuppressLint("ClickableViewAccessibility")
class RepeatingButtonController(
    ib: ImageButton,
) {
    val view: View = ib
    val repeatIntervalMs = 100L
    var isRepeating = false
    var repeatListener: ((View, Boolean) -> Unit)? = null

    // The same listener under the name the player control bar sets
    var listener by ::repeatListener
    val handler = Handler(Looper.getMainLooper())
    val repeatRunnable = object : Runnable {
        override fun run() {
            repeatListener?.invoke(
                view,
                isRepeating
            )
            // The runnable re-posts itself after each call, so it keeps firing every
            // repeatIntervalMs until it is removed from handler.
            handler.postDelayed(this, repeatIntervalMs)
        }
    }

    init {
        ib.setOnClickListener(ClickHandler(this, 7))
        ib.setOnLongClickListener(LongPressListener(this))
        ib.setOnTouchListener(PressReleaseListener(this))
    }
}
