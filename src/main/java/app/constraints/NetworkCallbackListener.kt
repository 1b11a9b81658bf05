/*
 * Relays connectivity callbacks into the state of NetworkCallbackTracker.
 */
package app.constraints

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.work.Logger

class NetworkCallbackListener(private val tracker: NetworkCallbackTracker)
    : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(
        network: Network, networkCapabilities: NetworkCapabilities
    ) {
        Logger.get().debug(NETWORK_STATE_TAG, "Network capabilities changed: $networkCapabilities")
        // The state is rebuilt from the active network, not from the network passed in, so a
        // change on another network can leave the value equal and notify nobody.
        tracker.state = getActiveNetworkState(tracker.connectivityManager)
    }

    override fun onLost(network: Network) {
        Logger.get().debug(NETWORK_STATE_TAG, "Network connection lost")
        tracker.state = getActiveNetworkState(tracker.connectivityManager)
    }

}
