package com.talvavio.lingo.activity.scheduler

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import app.core.App as AppGlobals
import app.core.Preferences
import app.data.DataRepository
import app.data.NotificationReminder
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.Logger
import support.ResourceCleaner
import app.player.ui.UrlHeaderProvider
import app.view2.getLongField
import app.view2.getStringField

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
                        val instant = Date(getLongField(reminder.payload, "date"))
                        // Uses a strict comparison: a reminder dated exactly at the last run time
                        // is skipped.
                        if (instant.after(lastRunDate)) {
                            val context = appContext
                            val notificationManager = NotificationManagerCompat.from(context)
                            val notification = createNotification(this@ReminderWorker, notificationManager, reminder).build()
                            notificationManager.notify(413, notification)
                            // This date is now the last one shown, so it is not shown again.
                            Preferences.prefs.edit().putLong("lastRunTime", instant.time).apply()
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
        notificationManager: NotificationManagerCompat,
        reminder: NotificationReminder
    ): NotificationCompat.Builder {
        val json = reminder.payload
        if (Build.VERSION.SDK_INT >= 26) {
            val name = worker.appContext.getString(R.string.noti_channel2_name)
            val channel = NotificationChannel(
                "com.talvavio.lingo.media.channel2",
                name, NotificationManager.IMPORTANCE_LOW
            )
            if (Build.VERSION.SDK_INT >= 26) {
                notificationManager.createNotificationChannel(channel)
            }
        }
        var bitmap: Bitmap? = null
        try {
            val url = GlideUrl(getStringField(json, "image"), UrlHeaderProvider(0))
            // Blocks until the image loads, which is acceptable here because doWork runs on the IO
            // dispatcher.
            val future = Glide.with(worker.appContext).asBitmap().load(url).submit()
            bitmap = future.get() as Bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must use the same channel id as the channel created above.
        val builder = NotificationCompat.Builder(worker.appContext, "com.talvavio.lingo.media.channel2")
        builder.setSmallIcon(R.drawable.ic_logo)

        builder.setContentTitle(getStringField(json, "title"))
        builder.setContentText(getStringField(json, "descr"))
        val intent = Intent(worker.appContext, MainActivity::class.java)
        intent.putExtra("from", "notification")
        intent.setFlags(67108864 or 536870912)

        val stackBuilder = TaskStackBuilder.create(worker.appContext)
        stackBuilder.addNextIntent(intent)
        builder.setContentIntent(if (Build.VERSION.SDK_INT >= 23) stackBuilder.getPendingIntent(0, 67108864 or 134217728)
        else stackBuilder.getPendingIntent(0, 134217728))
        builder.setAutoCancel(true)
        // The large icon and picture style are applied only when the image loaded.
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
            val style = NotificationCompat.BigPictureStyle()
            style.bigPicture(bitmap)
            style.bigLargeIcon(null as Bitmap?)
            builder.setStyle(style)
        }

        return builder
    }
}
