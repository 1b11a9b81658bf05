/*
 * Requests the notification permission through the activity's launcher, but only while the
 * activity is at least RESUMED; otherwise the call does nothing.
 */
package app.ui.actions

import androidx.lifecycle.Lifecycle

import com.talvavio.lingo.activity.MainActivity

class NotificationPermissionAction(private val activity: MainActivity) : () -> Unit {
    override operator fun invoke() {
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            activity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        }
    }
}
