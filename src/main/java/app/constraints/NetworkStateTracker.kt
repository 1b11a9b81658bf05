/*
 * Tracks network state on older releases by listening for the connectivity-change broadcast and
 * recomputing the whole state each time. The initial value comes from the same snapshot function,
 * so both paths give comparable values and the setter can skip duplicates.
 */
package app.constraints

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.utils.taskexecutor.TaskExecutor

class NetworkStateTracker(context: Context, taskExecutor: TaskExecutor)
    : BroadcastConstraintTracker<NetworkState>(context, taskExecutor) {

    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun getInitialState(): NetworkState {
        return getActiveNetworkState(connectivityManager)

    }

    override fun createIntentFilter(): IntentFilter {
        return IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    override fun onBroadcastReceived(intent: Intent) {
        // The receiver only registers for this action, but the check keeps any other intent from
        // resetting state.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            Logger.get().debug(NETWORK_STATE_TAG, "Network broadcast received")
            state = getActiveNetworkState(connectivityManager);
        }
    }

}
