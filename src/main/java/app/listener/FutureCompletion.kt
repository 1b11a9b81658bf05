/*
 * Adapts a coroutine Deferred to a CallbackToFutureAdapter completer. When invoked as a completion
 * handler, it cancels, fails or fulfils the future to match how the Deferred ended.
 */
package app.listener

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

class FutureCompletion(
    val completer: CallbackToFutureAdapter.Completer<Any>,
    val deferred: Deferred<Any>
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(error: Throwable?) {
        if (error != null) {
            when (error) {
                is CancellationException -> {
                    completer.setCancelled()
                }

                else -> {
                    completer.setException(error)
                }
            }
        } else {
            // A null error means the Deferred finished normally, so getCompleted can return its
            // value here without throwing.
            completer.set(deferred.getCompleted())
        }
    }
}
