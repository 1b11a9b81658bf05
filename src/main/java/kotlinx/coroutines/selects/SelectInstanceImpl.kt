@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
package kotlinx.coroutines.selects

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class SelectInstanceImpl<R> : CancelHandler, Selectable<R>, Waiter {

    /**
     * Only read and swapped through stateUpdater, which finds this field by the name "state" and
     * requires it to be volatile.
     */
    @Volatile
    private var state: Any? = SelectStates.STATE_REG

    inner class ClauseData

    override fun trySelect(clauseObject: Any, result: Any?): Boolean {
        return trySelectInternal(clauseObject) == 0
    }

    // Switches to the cancelled state unless already completed.
    override fun invoke(e: Throwable?) {
        // A failed compare-and-set means another thread changed the state, so reread and retry.
        while (true) {
            val current = stateUpdater.get(this)
            if (current === SelectStates.STATE_COMPLETED) return
            if (stateUpdater.compareAndSet(this, current, SelectStates.STATE_CANCELLED)) return
        }
    }

    override fun invokeOnCancellation(node: Segment<*>, index: Int) {

    }

    // 3: already completed, 2: cancelled, 1: clauseObject added to the registered list.
    fun trySelectInternal(clauseObject: Any?): Int {
        while (true) {
            val current = stateUpdater.get(this)
            // Spin until another thread replaces a CancellableContinuation state.
            if (current is CancellableContinuation<*>) continue
            if (current == SelectStates.STATE_COMPLETED || current is SelectInstanceImpl<*>.ClauseData) return 3
            if (current == SelectStates.STATE_CANCELLED) return 2
            // STATE_REG becomes listOf(clauseObject), and a List state becomes current + clauseObject;
            // any other state throws.
            if (current == SelectStates.STATE_REG) {
                val newState = listOf(clauseObject)
                if (stateUpdater.compareAndSet(this, current, newState)) return 1
            } else if (current is List<*>) {
                val newState = current + clauseObject
                if (stateUpdater.compareAndSet(this, current, newState)) return 1
            } else throw IllegalStateException("Unexpected state: $current")
        }
    }

    override val context: CoroutineContext?
        get() = null

    /**
     * A non-null argument that is not a Throwable throws ClassCastException.
     */
    fun invoke(cause: Any?): Any? {
        invoke(cause as Throwable?)
        return Unit
    }

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<SelectInstanceImpl<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(SelectInstanceImpl::class.java, Any::class.java, "state")
    }

}
