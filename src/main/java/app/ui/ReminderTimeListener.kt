/*
 * Stores the time picked in a TimePickerDialog as the reminder time. It then refreshes the
 * preference's summary and reschedules the reminder.
 */
package app.ui

import android.app.TimePickerDialog
import android.widget.TimePicker
import androidx.preference.Preference
import com.talvavio.lingo.activity.fragment.SettingsFragment
import app.data.ReminderScheduler

class ReminderTimeListener(
    private val preference: Preference,
    private val settingsFragment: SettingsFragment.SettingsPreferenceFragment
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        // Neither part is zero-padded, so 9 and 5 are stored as "9:5".
        val formattedTime = "$hourOfDay:$minute"
        app.core.Preferences.reminderTime = formattedTime

        preference.setSummary(SettingsFragment.SettingsPreferenceFragment.getReminderTimeText())
        // Cancelling first lets the new time replace the old reminder.
        ReminderScheduler.cancelReminder()
        ReminderScheduler.scheduleReminder()
    }
}
