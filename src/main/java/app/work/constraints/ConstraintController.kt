/*
 * Keeps the subset of a set of WorkSpecs that carry one constraint, subscribes itself to a shared
 * tracker while that subset is not empty, and tells a ConstraintCallback whether the tracked value
 * currently meets the constraint. replace sets the subset, onConstraintChanged receives tracker
 * values, and notifyListener decides met or not met. Subclasses decide which WorkSpecs match and
 * which values count as constrained.
 */
package app.work.constraints

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.model.WorkSpec
import app.constraints.BaseConstraintTracker
import app.constraints.CONSTRAINT_TRACKER_TAG

internal abstract class ConstraintController<T>(
    val tracker: BaseConstraintTracker<T>
) : ConstraintListener<T> {

    val matchingWorkSpecIds: ArrayList<String?> = arrayListOf()
    val matchingWorkSpecs: ArrayList<WorkSpec> = arrayListOf()
    var listener: ConstraintCallback? = null
    var currentValue: T? = null

    fun replace(workSpecs: Iterable<WorkSpec>) {
        matchingWorkSpecs.clear()
        matchingWorkSpecIds.clear()
        workSpecs.forEach {
            if (hasConstraint(it)) matchingWorkSpecs.add(it)
        }
        matchingWorkSpecs.forEach {
            matchingWorkSpecIds.add(it.id)
        }
        if (matchingWorkSpecs.isEmpty()) {
            tracker.removeListener(this)
        } else {
            // Registration and tracker start share the tracker's lock. The first listener makes
            // the tracker read its initial state and start tracking, and each newly added listener
            // is sent the current state at once.
            synchronized(tracker.lock) {
                if (tracker.listeners.add(this)) {
                    if (tracker.listeners.size == 1) {
                        tracker.state = tracker.getInitialState()
                        Logger.get()
                            .debug(CONSTRAINT_TRACKER_TAG, "${tracker::class.java.simpleName}: initial state = ${tracker.state}")
                        tracker.startTracking()
                    }
                    @Suppress("UNCHECKED_CAST")
                    onConstraintChanged(tracker.state as T)
                }
            }
        }
        // Runs even when nothing was newly added, so a changed subset is reported with the last
        // known value.
        notifyListener(listener, currentValue)
    }

    fun notifyListener(listener: ConstraintCallback?, value: T?) {
        if (matchingWorkSpecs.isEmpty() || listener == null) return
        // A missing value counts as not met.
        if (value == null || isConstrained(value)) {
            listener.onConstraintNotMet(matchingWorkSpecs)
        } else {
            listener.onConstraintMet(matchingWorkSpecs)
        }
    }

    override fun onConstraintChanged(newValue: T) {
        currentValue = newValue
        notifyListener(listener, currentValue)
    }

    abstract fun isConstrained(value: T): Boolean
    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    internal interface ConstraintCallback {
        fun onConstraintNotMet(workSpecs: ArrayList<WorkSpec>)
        fun onConstraintMet(workSpecs: ArrayList<WorkSpec>)
    }

}
