@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PARAMETER_TYPE")
package i5

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class a_2<R> : CancelHandler, b_2<R>, Waiter {

    /**
     * Only read and swapped through the updater c, which finds this field by the name "state" and
     * requires it to be volatile.
     */
    @Volatile
    private var state: Any? = c_2.STATE_REG

    inner class a_3

    override fun a(value: Any, result: Any?): Boolean {
        return f(value) == 0
    }

    // Switches to the cancelled state unless already completed.
    override fun invoke(e: Throwable?) {
        // A failed compare-and-set means another thread changed the state, so reread and retry.
        while (true) {
            val current = c.get(this)
            if (current === c_2.STATE_COMPLETED) return
            if (c.compareAndSet(this, current, c_2.STATE_CANCELLED)) return
        }
    }

    override fun invokeOnCancellation(node: Segment<*>, index: Int) {

    }

    // 3: already completed, 2: cancelled, 1: value added to the registered list.
    fun f(value: Any?): Int {
        while (true) {
            val current = c.get(this)
            // Spin until another thread replaces a CancellableContinuation state.
            if (current is CancellableContinuation<*>) continue
            if (current == c_2.STATE_COMPLETED || current is a_2<*>.a_3) return 3
            if (current == c_2.STATE_CANCELLED) return 2
            // STATE_REG becomes listOf(value), and a List state becomes current + value;
            // any other state throws.
            if (current == c_2.STATE_REG) {
                val newState = listOf(value)
                if (c.compareAndSet(this, current, newState)) return 1
            } else if (current is List<*>) {
                val newState = current + value
                if (c.compareAndSet(this, current, newState)) return 1
            } else throw IllegalStateException("Unexpected state: $current")
        }
    }

    override val context: CoroutineContext?
        get() = null

    /**
     * A non-null argument that is not a Throwable throws ClassCastException.
     */
    fun invoke(o: Any?): Any? {
        invoke(o as Throwable?)
        return Unit
    }

    companion object {
        @JvmField
        val c: AtomicReferenceFieldUpdater<a_2<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(a_2::class.java, Any::class.java, "state")
    }

}
