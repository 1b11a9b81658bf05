/*
 * Forwards every received broadcast unchanged to its tracker, which filters by action itself.
 */
package app.constraints

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class TrackerReceiver<T>(private val tracker: BroadcastConstraintTracker<T>) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        tracker.onBroadcastReceived(intent)
    }
}
