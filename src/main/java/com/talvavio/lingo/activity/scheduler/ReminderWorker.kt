package com.talvavio.lingo.activity.scheduler

import a0.b0_2
import a0.b1_2
import a0.p0_2
import a0.v_2
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.graphics.drawable.IconCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import app.core.AppGlobals
import app.core.GlideRequests
import app.core.Preferences
import app.data.DataRepository
import data.NotificationReminder
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import support.ResourceCleaner
import support.UrlHeaderProvider
import app.view2.AppUtils

class ReminderWorker(
    private val appContext: Context,
    workerParams: WorkerParameters,
    private val repository: DataRepository
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Shows nothing when reminders are off or audio is playing. The service's playing state is
     * read on the main thread.
     */
    @SuppressLint("MissingPermission")
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                if (Preferences.prefs.getBoolean("reminderSet", false)
                    && !AppGlobals.playing
                    && !withContext(Dispatchers.Main) { AppGlobals.audioService?.isPlaying() ?: false }) {
                    val reminder = repository.getNotificationReminder()
                    if (reminder != null) {
                        // If the last run time was never stored, it defaults to 0. Then any
                        // reminder dated after the epoch qualifies.
                        val lastRunDate = Date(Preferences.prefs.getLong("lastRunTime", 0L))
                        val instant = Date(AppUtils.getLongField(reminder.payload, "date"))
                        // Uses a strict comparison: a reminder dated exactly at the last run time
                        // is skipped.
                        if (instant.after(lastRunDate)) {
                            val context = appContext
                            val notificationManager = p0_2(context)
                            val notification = createNotification(this@ReminderWorker, notificationManager, reminder).a()
                            notificationManager.b(413, notification)
                        }
                    }
                }
                // Returns success even when no notification is shown. Only an exception gives
                // failure.
                Result.success()
            } catch (e: Exception) {
                Logger.error("Error", e)
                Result.failure()
            } finally {
                // Cleanup runs on every path. A cleanup error is only logged and never changes the
                // result.
                try {
                    ResourceCleaner.release()
                } catch (e: Exception) {
                    Logger.error("Error", e)
                    e.printStackTrace()
                }
            }
        }
    }

    private fun createNotification(
        worker: ReminderWorker,
        notificationManager: p0_2,
        reminder: NotificationReminder
    ): b0_2 {
        val json = reminder.payload
        if (Build.VERSION.SDK_INT >= 26) {
            val name = worker.appContext.getString(R.string.noti_channel2_name)
            val channel = NotificationChannel(
                "com.talvavio.lingo.media.channel2",
                name, NotificationManager.IMPORTANCE_LOW
            )
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.b.createNotificationChannel(channel)
            }
        }
        var bitmap: Bitmap? = null
        try {
            val url = GlideUrl(AppUtils.getStringField(json, "image"), UrlHeaderProvider(0))
            // Blocks until the image loads, which is acceptable here because doWork runs on the IO
            // dispatcher.
            val future = (Glide.with(worker.appContext) as GlideRequests).asBitmap().load(url).submit()
            bitmap = future.get() as Bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must use the same channel id as the channel created above.
        val builder = b0_2(worker.appContext, "com.talvavio.lingo.media.channel2")
        builder.u.icon = R.drawable.ic_logo

        builder.e = b0_2.b(AppUtils.getStringField(json, "title"))
        builder.f = b0_2.b(AppUtils.getStringField(json, "descr"))
        val intent = Intent(worker.appContext, MainActivity::class.java)
        intent.putExtra("from", "notification")
        intent.setFlags(67108864 or 536870912)

        val stackBuilder = b1_2(worker.appContext)
        stackBuilder.c.add(intent)
        builder.g = if (Build.VERSION.SDK_INT >= 23) stackBuilder.b(67108864 or 134217728)
        else stackBuilder.b(134217728)
        builder.c(16, true)
        // The large icon and picture style are applied only when the image loaded.
        if (bitmap != null) {
            builder.d(bitmap)
            val style = v_2()
            val icon = IconCompat(1)
            icon.b = bitmap
            style.b = icon
            style.c = null
            style.d = true
            builder.e(style)
        }

        return builder
    }
}
