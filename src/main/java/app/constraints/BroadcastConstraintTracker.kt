/*
 * Builds a tracker on a system broadcast: startTracking registers one TrackerReceiver on the
 * application context with the subclass's filter, and stopTracking unregisters it. Each received
 * intent reaches onBroadcastReceived, where the subclass updates state.
 */
package app.constraints

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.work.Logger
import androidx.work.impl.utils.taskexecutor.TaskExecutor

abstract class BroadcastConstraintTracker<T>(context: Context, taskExecutor: TaskExecutor) : BaseConstraintTracker<T>(context, taskExecutor) {

    private val receiver = TrackerReceiver(this)

    override fun startTracking() {
        Logger.get().debug(BROADCAST_CONSTRAINT_TAG, "${javaClass.simpleName}: registering receiver")
        appContext.registerReceiver(receiver, createIntentFilter())
    }

    override fun stopTracking() {
        Logger.get().debug(BROADCAST_CONSTRAINT_TAG, "${javaClass.simpleName}: unregistering receiver")
        appContext.unregisterReceiver(receiver)
    }

    /**
     * @return Filters to apply to the BroadcastReceiver
     */
    abstract fun createIntentFilter(): IntentFilter

    /**
     * Called with each intent the receiver gets; setting state here notifies listeners only when
     * the value changes.
     */
    abstract fun onBroadcastReceived(intent: Intent)

}
