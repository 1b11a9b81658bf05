/*
 * Builds and caches the media-style notification for AudioService, with previous, play or pause,
 * next and close actions tied to the media session. updateNotification compares the item, play
 * flag and session token with those of the last completed build. It rebuilds only when one of them
 * differs or nothing has been built yet; otherwise it hands back the cached notification. A
 * rebuild either finishes at once without artwork (forceCreate) or loads the thumbnail on an IO
 * coroutine and finishes there. The builds counter discards any result that a later call has
 * overtaken, and the listener receives each finished notification for the caller to post.
 */
package app.playback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import app.data.ContentItem
import app.player.ui.UrlHeaderProvider
import app.view2.getStringField
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.service.AlarmReceiver
import com.talvavio.lingo.activity.service.AudioService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotificationHelper(private val service: AudioService) {

    /**
     * Read by buildNotification on API 26+ and by the service when it posts; cancelAll runs once,
     * on the first read.
     */
    val notificationManager by lazy {
        // The first read also cancels every notification of this app that is showing, so a first
        // read after posting would remove that notification.
        NotificationManagerCompat.from(service).also { it.cancelAll() }
    }

    /**
     * These fields describe the last completed build and are what updateNotification compares
     * against; a pending thumbnail load changes none of them until it finishes.
     */
    private var notification: Notification? = null
    private var currentItem: ContentItem? = null
    private var isPlaying: Boolean = false
    private var sessionToken: MediaSessionCompat.Token? = null
    /** Counts the builds asked for, so that a slower earlier build never replaces a newer one. */
    private var builds = 0

    /** The notification last posted by the service. */
    var currentNotification: Notification?
        get() = notification
        set(value) {
            notification = value
        }

    /**
     * Each action is built once and reused by every build; each fires a media-button intent for
     * the matching PlaybackStateCompat action.
     */
    private val playAction = NotificationCompat.Action(
        R.drawable.ic_play_arrow_white,
        service.getString(R.string.label_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY)
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_pause_white,
        service.getString(R.string.label_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val nextAction = NotificationCompat.Action(
        R.drawable.ic_skip_next_white,
        service.getString(R.string.label_next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
    )

    private val previousAction = NotificationCompat.Action(
        R.drawable.ic_skip_previous_white,
        service.getString(R.string.label_previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
    )

    /**
     * Close is sent as a broadcast to AlarmReceiver, not as a media button. Request code 2 keeps
     * this PendingIntent apart from others aimed at AlarmReceiver, since extras do not count when
     * PendingIntents are matched.
     */
    private val closeAction = run {
        val label = service.getString(R.string.btn_close)
        val intent = Intent(service, AlarmReceiver::class.java).apply {
            putExtra("gbn", "notificationClose")
        }
        val pendingIntent = PendingIntent.getBroadcast(
            service,
            2,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            }
        )
        NotificationCompat.Action(R.drawable.ic_close, label, pendingIntent)
    }

    /**
     * Shares its lock with the block inside the coroutine, so an async build's counter check and
     * field updates never interleave with a new call.
     */
    @Synchronized
    fun updateNotification(
        sessionToken: MediaSessionCompat.Token?,
        item: ContentItem,
        isPlaying: Boolean,
        forceCreate: Boolean,
        listener: (Notification) -> Unit
    ) {
        if (
            notification == null ||
            currentItem != item ||
            this.isPlaying != isPlaying ||
            this.sessionToken != sessionToken
        ) {
            val builder = buildNotification(sessionToken, item, isPlaying)
            // Example: call A sets builds to 1 and starts loading, then call B sets it to 2. When
            // A's load ends, 1 != 2, so only B's notification is stored and delivered. A
            // forceCreate call also bumps the counter, so it overtakes any load still running.
            val build = ++builds

            // Finishes without a large icon and calls the listener on the caller's thread before
            // returning.
            if (forceCreate) {
                notification = builder.build()
                currentItem = item
                this.isPlaying = isPlaying
                this.sessionToken = sessionToken
                listener.invoke(notification!!)
            } else {
                // Glide's submit().get() blocks until the image is ready, so the load runs on
                // Dispatchers.IO; the listener is then invoked on that IO thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val bitmap = try {
                        val glideUrl = GlideUrl(
                            item.thumbnailUrl,
                            UrlHeaderProvider(1)
                        )
                        Glide.with(service)
                            .asBitmap()
                            .load(glideUrl)
                            .submit()
                            .get()
                    } catch (e: Exception) {
                        e.printStackTrace()

                        // Fallback when the thumbnail fails: a BitmapDrawable's own bitmap is used
                        // as is, and any other drawable is drawn into a new ARGB_8888 bitmap of
                        // its intrinsic size.
                        val drawable = ContextCompat.getDrawable(service, R.drawable.ic_audiotrack)!!
                        val config = Bitmap.Config.ARGB_8888
                        val iconBitmap = if (drawable is BitmapDrawable) {
                            drawable.bitmap
                        } else {
                            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, config)
                        }
                        if (drawable !is BitmapDrawable) {
                            val canvas = Canvas(iconBitmap)
                            drawable.setBounds(0, 0, canvas.width, canvas.height)
                            drawable.draw(canvas)
                        }
                        iconBitmap
                    }
                    builder.setLargeIcon(bitmap)
                    synchronized(this@NotificationHelper) {
                        // A newer build was asked for while the thumbnail loaded: this one is stale.
                        if (build != builds) return@launch
                        notification = builder.build()
                        currentItem = item
                        this@NotificationHelper.isPlaying = isPlaying
                        this@NotificationHelper.sessionToken = sessionToken
                        listener.invoke(notification!!)
                    }
                }
            }
        } else {
            // Nothing compared has changed, so the cached notification is handed back without a
            // rebuild.
            listener.invoke(notification!!)
        }
    }

    private fun buildNotification(
        sessionToken: MediaSessionCompat.Token?,
        item: ContentItem,
        isPlaying: Boolean
    ): NotificationCompat.Builder {
        // Creating a channel whose id already exists does not add a second channel, so this runs
        // on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = service.getString(R.string.noti_channel1_name)
            // The builder below repeats this id as a literal, so both must change together.
            val channelId = "com.talvavio.lingo.media.channel1"
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)

            channel.description = service.getString(R.string.noti_channel1_desc)

            notificationManager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(service, "com.talvavio.lingo.media.channel1")
        builder.setStyle(
            MediaStyle()
                .setMediaSession(sessionToken)
                .setShowActionsInCompactView(0, 1, 2)
                .setCancelButtonIntent(
                    MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP)
                )
        )
        builder.setSmallIcon(R.drawable.ic_logo)

        builder.setContentIntent(
            PendingIntent.getActivity(
                service,
                501,
                Intent(service, MainActivity::class.java).apply {
                    putExtra("from", "notification")
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of its
                    // task instead of stacking a new one.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                },
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_CANCEL_CURRENT
                }
            )
        )
        builder.setContentTitle(item.title)
        builder.setContentText(getStringField(item.info, "subtitle"))
        // Swiping the notification away sends ACTION_STOP, the same intent as the MediaStyle
        // cancel button.
        builder.setDeleteIntent(
            MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP)
        )

        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        builder.addAction(previousAction)

        // The button offers the opposite of the current state: pause while playing, play while
        // paused.
        val actionPlayPause = if (isPlaying) pauseAction else playAction
        builder.addAction(actionPlayPause)

        builder.addAction(nextAction)

        builder.addAction(closeAction)

        return builder
    }
}
