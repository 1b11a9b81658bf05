/*
 * Exercises the settings screen: opening it from the toolbar and from the bottom navigation, the
 * theme, the player sheet, the dictionary choice, the daily reminder and its worker, and the about
 * rows. Each test calls openSettings, which launches MainActivity, picks the settings menu item
 * and returns the preference fragment nested inside SettingsFragment. row finds preferences by key
 * and fails if one is missing. Reminder checks read WorkManager state, and the worker test builds
 * WorkerParameters by hand so it can run ReminderWorker with the app's own configuration.
 */
package com.talvavio.lingo.activity.fragment

import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.provider.Settings
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.futures.SettableFuture
import app.core.App
import app.core.Preferences
import app.data.ReminderScheduler
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputLayout
import com.talvavio.lingo.MainApplication
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PurchaseActivity
import com.talvavio.lingo.activity.scheduler.ReminderWorker
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.UUID
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val host = AppHost()
    private lateinit var activity: MainActivity

    /** Launches the app and opens Settings from the toolbar menu's settings item. */
    private fun openSettings(): SettingsFragment.SettingsPreferenceFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(1000)
        activity.findViewById<MaterialToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_settings, 0)
        RunApp.settle(500)
        return settingsScreen()
    }

    private fun settingsScreen(): SettingsFragment.SettingsPreferenceFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val settings = host.childFragmentManager.primaryNavigationFragment as SettingsFragment
        // single() fails unless the settings host holds exactly one child fragment.
        return settings.childFragmentManager.fragments.single() as SettingsFragment.SettingsPreferenceFragment
    }

    private fun SettingsFragment.SettingsPreferenceFragment.row(key: String) = findPreference<Preference>(key)!!

    @Test
    fun settingsOpensFromTheToolbarMenuAndTheBottomNavigation() {
        openSettings()
        val screen = RunApp.screenText(activity)
        assertTrue(screen.toString(), screen.containsAll(listOf("Theme", "Player and script", "Dictionary")))
        // In RunApp's screen text, the asterisk marks the selected tab.
        assertTrue(screen.toString(), screen.contains("[tabs]  Articles  Books  Podcasts *Settings"))
        activity.binding.bottomNavView.selectedItemId = R.id.articles
        RunApp.settle(500)
        activity.binding.bottomNavView.selectedItemId = R.id.settings
        RunApp.settle(500)
        assertTrue(RunApp.screenText(activity).contains("Player and script"))
    }

    @Test
    fun themeAppliesAtOnceAndAtTheNextStart() {
        // what the theme row's list dialog does on "Dark" (the activity's recreation is left queued)
        val theme = openSettings().row("theme") as ListPreference
        // The value is stored only if the change listener accepts it, which is how the list dialog
        // applies a choice.
        if (theme.callChangeListener("dark")) theme.value = "dark"
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals("dark", Preferences.prefs.getString("theme", null))
        // Resetting the mode and running the application's onCreate again shows that the stored
        // "dark" is applied at start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        (RuntimeEnvironment.getApplication() as MainApplication).onCreate() // the next start
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun playerSettingsSheetSavesTheChosenFontAndSkipTime() {
        openSettings().row("scriptScreen").performClick()
        val view = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView()
        // Calls the dropdown's item listener directly with a position and null views, as picking
        // an entry would.
        fun pick(id: Int, position: Int) = (view.findViewById<TextInputLayout>(id).editText as AutoCompleteTextView)
            .onItemClickListener.onItemClick(null, null, position, position.toLong())
        pick(R.id.tvFont, 1)
        // Position 2 of the skip list stores 30 under playerSkipNextTime; the 5 is only the read
        // default.
        pick(R.id.tvForward, 2)
        assertEquals("serif", Preferences.playerTextFont)
        assertEquals(30, Preferences.prefs.getInt("playerSkipNextTime", 5))
    }

    @Test
    fun customDictionaryNeedsWordPlaceholderAndSummaryShowsTheChoice() {
        val settings = openSettings()
        fun chooseCustom(url: String) {
            settings.row("dictionary").performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val dict = dialog.findViewById<TextInputLayout>(R.id.tvDictionary)!!.editText as AutoCompleteTextView
            // Position 6 of the dictionary list is the custom entry.
            dict.onItemClickListener.onItemClick(null, null, 6, 6) // CUSTOM
            dialog.findViewById<TextInputLayout>(R.id.tvUrl)!!.editText!!.setText(url)
            // The choice is read back only after the dialog is dismissed.
            dialog.dismiss()
            RunApp.settle(200)
        }
        chooseCustom("https://dict.example.com/search")
        // A custom address without the @word placeholder is not kept, so the dictionary reads
        // NAVER1.
        assertEquals(Preferences.Dictionary.NAVER1, Preferences.dictionary)
        assertEquals("Naver English", settings.row("dictionary").summary)
        chooseCustom("https://dict.example.com/search?q=@word")
        assertEquals(Preferences.Dictionary.CUSTOM, Preferences.dictionary)
        assertEquals("Custom web address", settings.row("dictionary").summary)
        // The placeholder is replaced by the word, with the space encoded as +.
        assertEquals("https://dict.example.com/search?q=ice+cream", Preferences.dictionary.buildSearchUrl("ice cream"))
    }

    /**
     * Returns every work entry under the reminder's unique name, including finished ones.
     */
    private fun reminderWork() = WorkManager.getInstance(activity).getWorkInfosForUniqueWork(ReminderScheduler.workNm).get()

    @Test
    fun reminderSwitchAndTimeScheduleAndCancelTheDailyWork() {
        val settings = openSettings()
        settings.row("reminderSet").performClick() // on at first run: now off
        assertFalse(settings.row("reminderTime").isVisible)
        // all is true for an empty list as well, so this passes whether the work was cancelled or
        // never existed.
        assertTrue(reminderWork().all { it.state == WorkInfo.State.CANCELLED })
        settings.row("reminderSet").performClick()
        settings.row("reminderTime").performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Sets the picker to 7:30 before pressing the positive button, as a user's pick would.
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        RunApp.settle(200)
        assertEquals("7:30", Preferences.reminderTime)
        assertTrue(settings.row("reminderTime").summary.toString().endsWith("07:30"))
        // Exactly one unfinished work entry must remain after the time is changed.
        val work = reminderWork().single { !it.state.isFinished }
        var spec: WorkSpec? = null // read off the main thread, as Room requires
        thread { spec = WorkManagerImpl.getInstance(activity).workDatabase.workSpecDao().getWorkSpec(work.id.toString()) }.join()
        // One day in milliseconds, 86,400,000, as the repeat interval.
        assertEquals(24 * 3600_000L, spec!!.intervalDuration)
        // The first run is delayed by more than zero and at most one day, which places it at the
        // next 7:30.
        assertTrue(spec!!.initialDelay in 1..24 * 3600_000L)
    }

    @Test
    fun reminderSwitchWithNotificationsBlockedLeadsToTheAppSettings() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are blocked before launch, so the switch starts off.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val settings = openSettings()
        assertFalse(Preferences.prefs.getBoolean("reminderSet", true))
        settings.row("reminderSet").performClick()
        assertFalse(Preferences.prefs.getBoolean("reminderSet", true))
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // The dialog's positive button opens this app's details page in system settings, addressed
        // by a package: URI.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:" + app.packageName, intent.dataString)
    }

    @Test
    fun reminderWorkerPostsTheServersReminderOncePerDate() {
        val app = RuntimeEnvironment.getApplication()
        val config = (app as Configuration.Provider).workManagerConfiguration
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        App.playing = false // the app is in the background (no activity of this process is started)
        fun runWorker(): ListenableWorker.Result {
            // Built with a fresh id, empty input and progress and foreground updaters that do
            // nothing; the executors and worker factory come from the app's WorkManager
            // configuration.
            val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
                config.executor, WorkManagerImpl.getInstance(app).workTaskExecutor, config.workerFactory,
                ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() })
            val worker = config.workerFactory.createWorkerWithDefaultFallback(app, ReminderWorker::class.java.name, params)!!
            val result = worker.startWork()
            // startWork returns a future, and settling the looper lets the worker's asynchronous
            // steps complete.
            while (!result.isDone) RunApp.settle(100)
            return result.get()
        }
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // The worker posts the reminder under notification id 413.
        val posted = notifications.getNotification(413)!!
        assertTrue(posted.extras.getString("android.title")!!.isNotEmpty())
        app.getSystemService(NotificationManager::class.java).cancelAll()
        // After clearing the notifications, a second run on the same date still succeeds but posts
        // nothing.
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertNull(notifications.getNotification(413))
    }

    @Test
    fun aboutRowsShowVersionOpenPremiumAndHidePrivacyWhenNotRequired() {
        val settings = openSettings()
        // The summary must show the app's version name.
        assertEquals("1.5.10", settings.row("appVersion").summary)
        // Twelve taps on the version row turn test mode on, and one more tap turns it off.
        repeat(12) { settings.row("appVersion").performClick() }
        assertTrue(Preferences.prefs.getBoolean("testModeEnabled", false))
        settings.row("appVersion").performClick()
        assertFalse(Preferences.prefs.getBoolean("testModeEnabled", true))
        settings.row("appPremium").performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // With no consent requirement, the privacy row stays hidden.
        assertFalse(settings.row("privacySettings").isVisible)
    }
}
