package app.view

import a5.e1_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.k_2

class LifecycleCallback(
    val id: Int,
    val first: Any?,
    val second: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // id 0 expects a ProviderRegistry and RegisteredProvider; every other id expects k_2 and
        // e1_2.
        when (id) {
            0 -> {
                val observer = first as ProviderRegistry
                val lifecycleObserver = second as RegisteredProvider

                // Only ON_DESTROY removes the entry; other events leave it registered.
                if (event == Lifecycle.Event.ON_DESTROY)
                    observer.remove(lifecycleObserver)
            }

            else -> {
                val handler = first as k_2
                val job = second as e1_2

                // Branches on the current state, not on which event arrived.
                when (source.lifecycle.currentState) {
                    Lifecycle.State.DESTROYED -> {
                        job.c(null)
                        handler.a()
                    }

                    else -> when {
                        (source.lifecycle.currentState < handler.b) -> handler.c.a = true
                        // Reached only when the state is at or above handler.b and the flag is
                        // set.
                        handler.c.a -> {
                            // resume the paused queue and run what is pending
                            check(!handler.c.b) { "Cannot resume a finished dispatcher" }
                            handler.c.a = false
                            handler.c.a()
                        }
                    }
                }
            }
        }
    }
}
