/*
 * Builds each tracker once, all on the application context and the same task executor, and exposes
 * them as read-only properties. The network tracker is picked by platform level, while the battery
 * and storage trackers are all BatteryTracker instances told apart by an integer argument.
 */
package app.constraints

import android.content.Context
import android.os.Build
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.utils.taskexecutor.TaskExecutor

/**
 * A registry of the constraint trackers.
 */
class ConstraintTrackers(context: Context, taskExecutor: TaskExecutor) {
    val batteryChargingTracker: BatteryTracker
    val batteryNotLowTracker: BaseConstraintTracker<Boolean>
    val storageNotLowTracker: BaseConstraintTracker<Boolean>
    val networkStateTracker: BaseConstraintTracker<NetworkState>

    init {
        val appContext = context.applicationContext
        // The last argument selects which state the tracker watches.
        batteryNotLowTracker = BatteryTracker(appContext, taskExecutor, 0)
        batteryChargingTracker = BatteryTracker(appContext, taskExecutor, 1)
        // API 24 and newer use the callback-based tracker; older releases fall back to the
        // connectivity broadcast.
        networkStateTracker = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkCallbackTracker(appContext, taskExecutor)
        } else {
            NetworkStateTracker(appContext, taskExecutor)
        }
        storageNotLowTracker = BatteryTracker(appContext, taskExecutor, 2)
    }
}
