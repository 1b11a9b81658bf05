/*
 * Adapts ConstraintController to one WorkManager constraint chosen by mode: it decides which
 * WorkSpecs need that constraint and when a tracker value blocks them. The network modes read
 * NetworkState values; every other mode treats the tracker value as a Boolean that must be true.
 */
package app.work.constraints

import android.os.Build
import app.constraints.BaseConstraintTracker
import app.constraints.BatteryTracker
import androidx.work.NetworkType
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.model.WorkSpec

// The mode selects the constraint: 0 charging, 1 battery not low, 2 and 3 network, else device idle
internal class MultiConstraintController<T> : ConstraintController<T> {
    @Suppress("UNCHECKED_CAST")
    constructor(tracker: BatteryTracker) : super(tracker as BaseConstraintTracker<T>) {
        this.mode = 1
    }

    private val mode: Int

    constructor(tracker: BaseConstraintTracker<T>, mode: Int) : super(tracker) {
        this.mode = mode
    }

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        return when (mode) {
            0 -> workSpec.constraints.requiresCharging()
            1 -> workSpec.constraints.requiresBatteryNotLow()
            2 -> workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
            // TEMPORARILY_UNMETERED counts here only on API 30 and above.
            3 -> workSpec.constraints.requiredNetworkType == NetworkType.UNMETERED
                    || workSpec.constraints.requiredNetworkType == NetworkType.TEMPORARILY_UNMETERED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            else -> workSpec.constraints.requiresDeviceIdle()
        }
    }

    override fun isConstrained(value: T): Boolean {
        return when (mode) {
            // The cast must match the tracker's value type; a mismatched tracker for the mode
            // throws ClassCastException.
            2, 3 -> isNetworkConstrained(value as NetworkState)
            else -> !(value as Boolean)
        }
    }

    private fun isNetworkConstrained(value: NetworkState): Boolean {
        // For CONNECTED, from API 26 the network must also be validated; before that, being
        // connected is enough.
        if (mode == 2) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                !value.isConnected || !value.isValidated
            } else !value.isConnected
        }
        // The unmetered modes block when the network is disconnected or metered.
        return !value.isConnected || value.isMetered
    }
}
