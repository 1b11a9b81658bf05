/*
 * Acts as a terminal marker continuation: reading its context or resuming it throws
 * IllegalStateException, so any use after completion fails at once.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal object CompletedContinuation : Continuation<Any?> {
    override val context: CoroutineContext
        get() = error("This continuation is already complete")

    override fun resumeWith(result: Result<Any?>) {
        // Impossible to resume
        error("This continuation is already complete")
    }

    override fun toString(): String = "This continuation is already complete"
}
