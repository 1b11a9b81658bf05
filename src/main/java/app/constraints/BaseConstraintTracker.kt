/*
 * Holds one watched value of type T and hands each change to the registered listeners on the main
 * thread. Subclasses supply startTracking, stopTracking and getInitialState. Writes to state go
 * through the lock, and removeListener calls stopTracking once the last listener is gone.
 */
package app.constraints

import android.content.Context
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.utils.taskexecutor.TaskExecutor

abstract  class BaseConstraintTracker<T>(context: Context, taskExecutor: TaskExecutor) {

    protected val appContext: Context = context.applicationContext

    private val taskExecutor: TaskExecutor=taskExecutor

    val lock = Any()

    val listeners = LinkedHashSet<ConstraintListener<T>>()

    /**
     * Listeners hear only values that differ from the current one. The set is copied under the
     * lock, so later adds or removes don't change who is called in this round.
     */
    var state: T? = null
        set(value) {
            synchronized(lock) {
                if (field == null || field != value) {
                    field = value
                    val listenersList = listeners.toList()
                    taskExecutor.mainThreadExecutor.execute {
                        @Suppress("UNCHECKED_CAST")
                        listenersList.forEach { it.onConstraintChanged(state as T) }
                    }
                }
            }
        }

    fun removeListener(listener: ConstraintListener<T>) {
        synchronized(lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking()
            }
        }
    }

    abstract fun startTracking()

    abstract fun stopTracking()

    abstract fun getInitialState(): T
}
