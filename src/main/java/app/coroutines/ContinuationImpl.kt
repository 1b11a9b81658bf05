/*
 * Adds a coroutine context and cached interception to BaseContinuation. The context defaults to
 * the completion's context. intercepted() asks the context's ContinuationInterceptor once and
 * caches the result. releaseIntercepted() hands that wrapper back and stores
 * CompletedContinuation, so any later intercepted() call returns a marker that throws.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal abstract class ContinuationImpl(
    completion: Continuation<Any?>?,
    private val _context: CoroutineContext?
) : BaseContinuation(completion) {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    /**
     * Throws NullPointerException when neither a context nor a completion was supplied.
     */
    public override val context: CoroutineContext
        get() = _context!!

    @Transient
    private var intercepted: Continuation<Any?>? = null

    public fun intercepted(): Continuation<Any?> =
        intercepted
            ?: (context[ContinuationInterceptor]?.interceptContinuation(this) ?: this)
                .also { intercepted = it }

    public override fun releaseIntercepted() {
        val interceptedContinuation = intercepted
        if (interceptedContinuation != null && interceptedContinuation !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(interceptedContinuation)
        }
        // Marks the interception as released
        intercepted = CompletedContinuation
    }
}
