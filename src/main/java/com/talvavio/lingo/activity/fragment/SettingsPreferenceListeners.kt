package com.talvavio.lingo.activity.fragment

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import app.player.DictionarySettingsDialogBuilder
import app.ui.ReminderTimeListener
import com.talvavio.lingo.activity.PurchaseActivity

/**
 * Applies the chosen theme at once: "light", "dark", or the system default (before Android 10 the
 * default follows battery saver).
 */
object ThemePreferenceChangeListener : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        AppCompatDelegate.setDefaultNightMode(
            when (newValue) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                else AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
            }
        )
        return true
    }
}

/**
 * Opens the dictionary choice; the row's summary follows the saved choice.
 */
class DictionaryPreferenceClickListener(
    private val fragment: SettingsFragment.SettingsPreferenceFragment,
    private val preference: Preference
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(pref: Preference): Boolean {
        DictionarySettingsDialogBuilder(fragment.requireContext(), PreferenceSummaryUpdater(preference)).show()
        return true
    }
}

/**
 * Opens a time picker set to the stored reminder time; the picked time is saved and rescheduled
 * by ReminderTimeListener.
 */
class ReminderTimePreferenceClickListener(
    private val fragment: SettingsFragment.SettingsPreferenceFragment,
    private val preference: Preference
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(pref: Preference): Boolean {
        val calendar = SettingsFragment.SettingsPreferenceFragment.getReminderCalendar()
        TimePickerDialog(
            fragment.requireContext(),
            ReminderTimeListener(preference, fragment),
            calendar.get(java.util.Calendar.HOUR_OF_DAY),
            calendar.get(java.util.Calendar.MINUTE),
            false
        ).show()
        return true
    }
}

/**
 * Brings the purchase screen to the front, reusing an open one.
 */
fun launchPremiumActivity(context: Context) {
    val intent = Intent(context, PurchaseActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
    context.startActivity(intent)
}
