package app.coroutines

import kotlin.coroutines.Continuation

/**
 * Base of the continuation classes here: keeps the continuation to resume when this frame
 * completes.
 */
internal abstract class BaseContinuation(val completion: Continuation<Any?>?) : Continuation<Any?> {
    /** Hands an intercepted continuation back; nothing to release at this level. */
    protected open fun releaseIntercepted() {}
}
