/*
 * Handles the reminder toggle and two settings clicks. Turning reminders on is refused while
 * notifications are blocked, and a dialog then offers the app's system details page. Otherwise the
 * new value is saved and the reminder time entry is shown or hidden to match. The reminder is then
 * rescheduled. A click opens either the player settings dialog or the privacy options form,
 * depending on kind.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.preference.Preference
import com.afollestad.materialdialogs.MaterialDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.SettingsFragment
import com.google.android.ump.UserMessagingPlatform
import app.player.PlayerSettingsDialog
import app.data.ReminderScheduler

class PreferenceChangeListener(
    private val fragment: SettingsFragment.SettingsPreferenceFragment,
    private val kind: Int
) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    override fun onPreferenceChange(
        preference: Preference,
        newValue: Any?
    ): Boolean {
        // The cast throws if the new value is not a Boolean.
        val isEnabled = newValue as Boolean

        if (isEnabled) {
            if (!SettingsFragment.NotificationPermissionChecker.areNotificationsEnabled(fragment.requireContext())) {
                val ctx = fragment.requireContext()
                val dialog = MaterialDialog(ctx)
                dialog.message(R.string.msg_notification_blocked)
                dialog.negativeButton(R.string.btn_cancel)
                dialog.positiveButton(R.string.btn_unlock) {
                    ctx.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", ctx.packageName, null)
                        )
                    )
                }
                dialog.show()
                // Returning false keeps the old value, so the toggle stays off until it is
                // switched on again with notifications allowed.
                return false
            }
        }

        app.core.Preferences.setReminderSet(isEnabled)

        val reminderPref = fragment.findPreference<Preference>("reminderTime")
        if (reminderPref != null) {
            // The visibility is written only when it differs from the new value.
            if (reminderPref.isVisible != isEnabled) {
                reminderPref.isVisible = isEnabled
            }
        }

        // Any earlier reminder is cancelled whatever the new value is; a new one is scheduled only
        // when reminders are enabled.
        ReminderScheduler.cancelReminder()
        if (isEnabled) {
            ReminderScheduler.scheduleReminder()
        }
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // A kind of 0 opens the player settings dialog; any other kind shows the privacy options
        // form.
        when (kind) {
            0 -> {
                PlayerSettingsDialog(fragment.requireContext(), null)
                    .buildDialog()
                    .show()
            }
            else -> {
                val act = fragment.requireActivity()
                val listener = ConsentFormDismissListener()
                UserMessagingPlatform.showPrivacyOptionsForm(act, { error ->
                    listener.onConsentFormDismissed(error)
                })
            }
        }
        return true
    }
}
