/*
 * Hosts the settings screen: the outer fragment inflates a plain layout, clears the stored
 * reminder flag when reminder notifications cannot be shown, and places a preference fragment
 * inside it. The nested preference fragment loads the settings XML and wires listeners for the
 * theme, script, dictionary, reminder, version, premium and privacy entries, reading and writing
 * Preferences. Its companion turns the stored reminder time into a Calendar and a display string
 * for the reminder summary.
 */
package com.talvavio.lingo.activity.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.talvavio.lingo.R
import com.google.android.ump.ConsentInformation
import app.core.AdsConsent
import app.ui.PreferenceChangeListener
import app.core.BillingManager
import app.core.Preferences
import app.ui.binding.LinearLayoutBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.ui.SettingsFragmentBase

class SettingsFragment : SettingsFragmentBase()
{
    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState: Bundle?) : View
    {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        // The layout root must be a LinearLayout, or the cast throws ClassCastException.
        _binding = LinearLayoutBinding(view as LinearLayout)

        val context = requireContext()

        // Turn off reminders when notifications are disabled
        if (!NotificationPermissionChecker.areNotificationsEnabled(context)
         && Preferences.prefs.getBoolean("reminderSet", false))
            Preferences.setReminderSet(false)

        // The preference fragment is replaced into content_frame on every onCreateView, so an
        // earlier instance there is swapped out rather than a second one being added.
        with(childFragmentManager.beginTransaction())
        {
            val preferenceFragment = SettingsPreferenceFragment()
            replace(R.id.content_frame, preferenceFragment)
            commit()
        }

        return view
    }

    companion object NotificationPermissionChecker
    {
        // Returns true below API 26 without checking anything. From API 26, app notifications must
        // be enabled, and if the reminder channel exists its importance must not be NONE; a
        // channel that does not exist yet counts as enabled whenever app notifications are on.
        fun areNotificationsEnabled(context: Context): Boolean
        {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                with(NotificationManagerCompat.from(context))
                {
                    val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        // The reminder notifications' channel
                        val id = "com.talvavio.lingo.media.channel2"
                        getNotificationChannel(id)
                    }
                    else null
                    if (channel == null)
                        areNotificationsEnabled()
                    else areNotificationsEnabled() && channel.importance != NotificationManagerCompat.IMPORTANCE_NONE
                }
            }
            else true
        }
    }

    class SettingsPreferenceFragment : PreferenceFragmentCompat()
    {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?)
        {
            setPreferencesFromResource(
              R.xml.settings,
              rootKey
            )

            findPreference<ListPreference>("theme")?.onPreferenceChangeListener = ThemePreferenceChangeListener

            val scriptPref = findPreference<Preference>("scriptScreen")
            scriptPref?.onPreferenceClickListener = PreferenceChangeListener(this, 0)

            val dictionaryPref = findPreference<Preference>("dictionary")
            if (dictionaryPref != null)
            {
                // The summary shows the current dictionary's label as of when the screen is built.
                dictionaryPref.summary = Preferences.dictionary.getLabel(dictionaryPref.context)
                dictionaryPref.onPreferenceClickListener = DictionaryPreferenceClickListener(this, dictionaryPref)
            }

            val reminderSetPref = findPreference<androidx.preference.SwitchPreferenceCompat>("reminderSet")
            reminderSetPref?.onPreferenceChangeListener = PreferenceChangeListener(this, 0)

            val reminderTimePref = findPreference<Preference>("reminderTime")
            if (reminderTimePref != null)
            {
                // The time row is shown only if reminders were on when the screen was built; its
                // summary is the formatted stored time, such as "PM 07:05".
                reminderTimePref.isVisible = Preferences.prefs.getBoolean("reminderSet", false)
                reminderTimePref.summary = getReminderTimeText()
                reminderTimePref.onPreferenceClickListener = ReminderTimePreferenceClickListener(this, reminderTimePref)
            }

            // The counter lives in this method, so it starts again at zero each time the
            // preferences are created.
            var versionClickCount = 0
            findPreference<Preference>("appVersion")?.apply {
                summary = "1.5.10"
                setOnPreferenceClickListener {
                    versionClickCount++
                    // Test mode is on only right after the 12th click; the 13th turns it off.
                    Preferences.prefs.edit().putBoolean("testModeEnabled", versionClickCount == 12).apply()
                    true
                }
            }

            findPreference<Preference>("appPremium")?.apply {
                // Premium counts as active when the stored subscription type equals any known
                // subscription SKU; then the title becomes the manage-premium string, set only
                // when it differs.
                val isPremiumActive = BillingManager.subscriptionSkus.any { it == Preferences.subscriptionType }

                if (isPremiumActive)
                {
                    val title = context.getString(R.string.menu_manage_premium)
                    if (!TextUtils.equals(title, getTitle()))
                    {
                        setTitle(title)
                    }
                }

                setOnPreferenceClickListener {
                    launchPremiumActivity(context)

                    true
                }
            }

            // Only when the consent SDK reports privacy options as REQUIRED is the privacy entry
            // made visible and made to open the privacy options form; otherwise its visibility
            // comes from the XML.
            val showPrivacySettings =
              when (AdsConsent.consentInformation.privacyOptionsRequirementStatus)
              {
                  ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED -> true
                  else -> false
              }

            if (showPrivacySettings)
            {
                findPreference<Preference>("privacySettings")?.apply {
                    isVisible = true
                    setOnPreferenceClickListener { AdsConsent.showPrivacyOptionsForm(requireActivity()); true }
                }
            }
        }

        companion object
        {
            // Starts from the current moment and overwrites only hour and minute, so "19:05" gives
            // today at 19:05 with the current seconds. An empty stored time leaves the current
            // time; a value without ":" makes parts[1] throw IndexOutOfBoundsException, and
            // non-numeric parts throw NumberFormatException.
            fun getReminderCalendar(): Calendar
            {
                val time = Preferences.reminderTime
                return Calendar.getInstance().apply {
                    // Stored reminder time is "hour:minute"
                    if (time.isNotEmpty())
                    {
                        val parts = time.split(":")
                        set(Calendar.HOUR_OF_DAY, parts[0].toInt())
                        set(Calendar.MINUTE, parts[1].toInt())
                    }
                }
            }

            // Uses the device's default locale, so the marker text follows the device language;
            // with no stored time it shows the current clock time.
            fun getReminderTimeText(): String
            {
                val cal = getReminderCalendar()
                // The am/pm marker comes before a 12-hour clock, so 19:05 prints as "PM 07:05" in
                // an English locale.
                val formatter = SimpleDateFormat("a hh:mm", Locale.getDefault())
                return formatter.format(cal.time)
            }
        }
    }
}
