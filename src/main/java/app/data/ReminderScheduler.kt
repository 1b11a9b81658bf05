/*
 * Schedules a reminder that repeats once a day under one unique work name. The first run is
 * delayed until the next time the stored hour and minute come round.
 */
package app.data

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.core.App
import app.core.Preferences
import com.talvavio.lingo.activity.scheduler.ReminderWorker
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The daily reminder: unique periodic work running ReminderWorker once a day at the stored
 * reminder time ("H:m").
 */
object ReminderScheduler {
    const val workNm = "reminder"

    fun scheduleReminder() {
        val time = Preferences.reminderTime
        // With no time stored, nothing is scheduled or changed.
        if (time.isEmpty()) return
        val parts = time.split(":")
        val now = Calendar.getInstance()
        val next = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, parts[0].toInt())
            set(Calendar.MINUTE, parts[1].toInt())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time equal to or earlier than now moves to tomorrow. For example, "8:05" at 21:30
            // gives tomorrow at 08:05, a delay of 10 h 35 min.
            if (!after(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        // Runs every day after the initial delay.
        val request = PeriodicWorkRequestBuilder<ReminderWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(next.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS)
            .build()
        // UPDATE replaces any earlier reminder stored under the same name rather than adding a
        // second one.
        WorkManager.getInstance(App.applicationContext)
            .enqueueUniquePeriodicWork(workNm, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /** Same as scheduleReminder, under the name the application start uses. */
    fun schedule() = scheduleReminder()

    fun cancelReminder() {
        // Cancels under the same unique name that scheduleReminder enqueued.
        WorkManager.getInstance(App.applicationContext).cancelUniqueWork(workNm)
    }
}
