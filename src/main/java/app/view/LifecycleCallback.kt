@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package app.view

import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleController
import kotlinx.coroutines.Job

class LifecycleCallback(
    val id: Int,
    val first: Any?,
    val second: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // id 0 expects a MenuHostHelper and MenuProvider; every other id expects LifecycleController and
        // Job.
        when (id) {
            0 -> {
                val observer = first as MenuHostHelper
                val lifecycleObserver = second as MenuProvider

                // Only ON_DESTROY removes the entry; other events leave it registered.
                if (event == Lifecycle.Event.ON_DESTROY)
                    observer.removeMenuProvider(lifecycleObserver)
            }

            else -> {
                // minState, dispatchQueue and its paused/finished flags are private in lifecycle 2.9.0, so this
                // branch would fail at run time (NoSuchMethodError); nothing in the app registers this class.
                val handler = first as LifecycleController
                val job = second as Job

                // Branches on the current state, not on which event arrived.
                when (source.lifecycle.currentState) {
                    Lifecycle.State.DESTROYED -> {
                        job.cancel(null)
                        handler.finish()
                    }

                    else -> when {
                        (source.lifecycle.currentState < handler.minState) -> handler.dispatchQueue.paused = true
                        // Reached only when the state is at or above handler.minState and the flag is
                        // set.
                        handler.dispatchQueue.paused -> {
                            // resume the paused queue and run what is pending
                            check(!handler.dispatchQueue.finished) { "Cannot resume a finished dispatcher" }
                            handler.dispatchQueue.paused = false
                            handler.dispatchQueue.drainQueue()
                        }
                    }
                }
            }
        }
    }
}
