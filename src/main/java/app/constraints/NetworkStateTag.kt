/*
 * Defines the network log tag and getActiveNetworkState, which both network trackers use to take a
 * snapshot of the active network as a NetworkState.
 */
package app.constraints

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.core.net.ConnectivityManagerCompat
import androidx.work.Logger
import androidx.work.impl.constraints.NetworkState

/**
 * Tag used when logging network constraints.
 */
val NETWORK_STATE_TAG: String = Logger.tagWithPrefix("NetworkStateTracker")

fun getActiveNetworkState(connectivityManager: ConnectivityManager): NetworkState {
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    // With no active network both isConnected and, below, isNotRoaming are false, giving
    // NetworkState(false, false, metered, false) on releases that report the validation flag.
    val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
    var isValidated = false
    // Validation is only queried on API 23 and up; older releases always report isValidated as
    // false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
            // The capabilities query may throw a SecurityException; the network then
            // counts as not validated.
            val activeNetwork = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager
                .getNetworkCapabilities(activeNetwork)
            if (networkCapabilities != null) {
                isValidated = networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )
            }
        } catch (securityException: SecurityException) {
            Logger.get().error(NETWORK_STATE_TAG, "Unable to validate active network", securityException)
        }
    }
    val isMetered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager)
    val isNotRoaming = (activeNetworkInfo != null
            && !activeNetworkInfo.isRoaming)
    // Argument order is connected, validated, metered, not roaming.
    return NetworkState(isConnected, isValidated, isMetered, isNotRoaming)
}
