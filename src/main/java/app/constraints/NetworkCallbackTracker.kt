/*
 * Tracks network state by registering a default-network callback with ConnectivityManager. The
 * starting value comes from getActiveNetworkState, and later changes arrive through
 * NetworkCallbackListener, which holds this tracker. startTracking and stopTracking register and
 * unregister that same callback object.
 */
package app.constraints

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.utils.taskexecutor.TaskExecutor

/**
 * Tracks network state through the default network callback (API 24 and later).
 */
class NetworkCallbackTracker(context: Context, taskExecutor: TaskExecutor) :
    BaseConstraintTracker<NetworkState>(context, taskExecutor) {

    /**
     * The tracker keeps this one instance; getInitialState reads it, and startTracking and
     * stopTracking use it.
     */
    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Created once, so unregistering passes the very object that was registered.
     */
    private val networkCallback = NetworkCallbackListener(this)

    override fun getInitialState(): NetworkState = getActiveNetworkState(connectivityManager)

    override fun startTracking() {
        try {
            Logger.get().debug(NETWORK_STATE_TAG, "Registering network callback")
            // If registration fails, the failure is only logged and no updates follow.
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (e: RuntimeException) {
            // Some devices refuse the callback (SecurityException, IllegalArgumentException).
            Logger.get().error(NETWORK_STATE_TAG, "Received exception while registering network callback", e)
        }
    }

    override fun stopTracking() {
        try {
            Logger.get().debug(NETWORK_STATE_TAG, "Unregistering network callback")
            // Unregistering a callback that was never registered throws, which lands in the catch
            // below.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: RuntimeException) {
            Logger.get().error(NETWORK_STATE_TAG, "Received exception while unregistering network callback", e)
        }
    }
}
