package core

import android.os.Handler
import android.os.Looper

/**
 * Checks the condition on the main thread every 100 ms until it holds, then runs onComplete once.
 */
class PendingTask(private val condition: () -> Boolean) {
    var onComplete: (() -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())

    private val check = object : Runnable {
        override fun run() {
            if (condition()) {
                onComplete?.invoke()
            } else {
                handler.postDelayed(this, 100L)
            }
        }
    }

    fun start() {
        handler.post(check)
    }
}
