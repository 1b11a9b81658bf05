/*
 * Turns one device condition into a Boolean state, selected by mode: 0 battery not low, 1
 * charging, 2 storage not low. getInitialState reads the current value once from the last sticky
 * broadcast. createIntentFilter picks the actions to listen for. After that, onBroadcastReceived
 * changes the state when one of those actions arrives.
 */
package app.constraints

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import androidx.work.Logger
import androidx.work.impl.utils.taskexecutor.TaskExecutor

/**
 * Tracks one battery or storage condition as a Boolean; mode 0 is battery not low, 1 is charging
 * and 2 is storage not low.
 */
class BatteryTracker(context: Context, taskExecutor: TaskExecutor, private val mode: Int) :
    BroadcastConstraintTracker<Boolean>(context, taskExecutor) {

    /**
     * Only the log tag depends on this; any mode other than 0 or 1 logs under the storage tag.
     */
    private val tag = when (mode) {
        0 -> BATTERY_NOT_LOW_TAG
        1 -> BATTERY_CHARGING_TAG
        else -> STORAGE_NOT_LOW_TAG
    }

    override fun getInitialState(): Boolean {
        // The storage case reuses createIntentFilter, so the sticky broadcast it reads is either
        // the storage-low or the storage-ok action.
        if (mode == 2) {
            // A missing sticky intent counts as storage not low.
            val intent = appContext.registerReceiver(null, createIntentFilter())
            return intent?.action != Intent.ACTION_DEVICE_STORAGE_LOW
        }
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent;
        // nothing stays registered.
        val intent = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (intent == null) {
            Logger.get().error(tag, "getInitialState - null intent received")
            // With no battery intent, both charging and battery-not-low start as false.
            return false
        }
        // -1 stands for a missing extra.
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        if (mode == 1) {
            // A full battery counts as charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        }
        // Battery not low: above 15 percent, or an unknown status.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // For example, level 12 and scale 100 give 0.12, which is false unless the status is
        // unknown; level 50 gives 0.5, which is true.
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || level / scale.toFloat() > 0.15f
    }

    override fun createIntentFilter(): IntentFilter {
        val filter = IntentFilter()
        when (mode) {
            0 -> {
                filter.addAction(Intent.ACTION_BATTERY_OKAY)
                filter.addAction(Intent.ACTION_BATTERY_LOW)
            }
            // API 23 and later report charging state directly; older versions only report whether
            // power is connected.
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                filter.addAction(BatteryManager.ACTION_CHARGING)
                filter.addAction(BatteryManager.ACTION_DISCHARGING)
            } else {
                filter.addAction(Intent.ACTION_POWER_CONNECTED)
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            }
            else -> {
                filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK)
                filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW)
            }
        }
        return filter
    }

    override fun onBroadcastReceived(intent: Intent) {
        // An intent without an action is ignored.
        val action = intent.action ?: return
        Logger.get().debug(tag, "Received $action")
        // Any other action leaves the state unchanged.
        when (action) {
            Intent.ACTION_BATTERY_OKAY, BatteryManager.ACTION_CHARGING, Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_DEVICE_STORAGE_OK -> state = true
            Intent.ACTION_BATTERY_LOW, BatteryManager.ACTION_DISCHARGING, Intent.ACTION_POWER_DISCONNECTED,
            Intent.ACTION_DEVICE_STORAGE_LOW -> state = false
        }
    }
}
