package i5

import a5.e_2
import a5.g_2
import a5.z1
import f5.x_2
import g4.m_2
import j4.f_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class a_2<R> : e_2(), b_2<R>, z1 {

    /**
     * Only read and swapped through the updater c, which finds this field by the name "state" and
     * requires it to be volatile.
     */
    @Volatile
    private var state: Any? = null

    inner class a_3

    override fun a(value: Any, result: Any?): Boolean {
        return f(value) == 0
    }

    // Switches to the cancelled state unless already completed.
    override fun b(e: Throwable?) {
        // A failed compare-and-set means another thread changed the state, so reread and retry.
        while (true) {
            val current = c.get(this)
            if (current === c_2.STATE_COMPLETED) return
            if (c.compareAndSet(this, current, c_2.STATE_CANCELLED)) return
        }
    }

    override fun c(node: x_2<*>, index: Int) {

    }

    // 3: already completed, 2: cancelled, 1: value added to the registered list.
    fun f(value: Any?): Int {
        while (true) {
            val current = c.get(this)
            // Spin until another thread replaces a g_2 state.
            if (current is g_2) continue
            if (current == c_2.STATE_COMPLETED || current is a_3) return 3
            if (current == c_2.STATE_CANCELLED) return 2
            // STATE_REG becomes g4.g_2.d(value), and a List state becomes m_2.x(current, value);
            // any other state throws.
            if (current == c_2.STATE_REG) {
                val newState = g4.g_2.d(value)
                if (c.compareAndSet(this, current, newState)) return 1
            } else if (current is List<*>) {
                val newState = m_2.x(current, value)
                if (c.compareAndSet(this, current, newState)) return 1
            } else throw IllegalStateException("Unexpected state: $current")
        }
    }

    override val context: f_2?
        get() = null

    /**
     * A non-null argument that is not a Throwable throws ClassCastException.
     */
    override fun invoke(o: Any?): Any? {
        b(o as Throwable?)
        return Unit
    }

    companion object {
        @JvmField
        val c: AtomicReferenceFieldUpdater<a_2<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(a_2::class.java, Any::class.java, "state")
    }

}
