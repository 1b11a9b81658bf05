package com.talvavio.lingo.activity.service

import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import app.core.App
import app.core.PlaybackDefaults
import app.core.PlaybackPositions
import app.core.Preferences
import app.data.ContentItem
import app.data.store.HistoryEntity
import app.data.store.PlaylistItem
import app.playback.AudioFocusHandler
import app.playback.ExoAudioPlayer
import app.playback.NotificationHelper
import app.playback.PlaybackQueue
import app.playback.ProgressTracker
import app.player.ui.RepeatMode
import app.util.Logger
import java.util.Date

/**
 * The playback service. It owns the media session (which MediaConnection's browser connects to),
 * the ExoPlayer engine with its audio focus handling, the progress/repeat tracker and the media
 * notification, and plays the current item of PlaybackQueue. While it exists it is App.audioService.
 */
class AudioService : MediaBrowserServiceCompat() {

    /** The engine's callback type (AudioFocusHandler); PlayerCallback is the one implementation. */
    interface Callback

    lateinit var mediaSession: MediaSessionCompat
        private set
    private lateinit var exoPlayer: ExoAudioPlayer
    private lateinit var notificationHelper: NotificationHelper

    var progressTracker: ProgressTracker? = null
        private set

    /** The last state reported by the engine, also set on the media session. */
    var playbackState: PlaybackStateCompat? = null
        private set

    /** Set once the service has been started (as well as bound) for playback. */
    private var started = false

    /** True while this service keeps itself in the foreground (others may also end that). */
    private var foreground = false

    val sessionHelper = SessionHelper()
    val mediaSessionHelper get() = sessionHelper
    val controller get() = sessionHelper
    val playerControl get() = sessionHelper
    val foregroundController get() = sessionHelper

    /**
     * What the notification's close pauses: the session's own callback, where its transport
     * controls end (called directly, so it needs no round trip through the system's session service).
     */
    val player: SessionHelper get() = sessionHelper

    val binder = LocalBinder()

    val playback: ExoAudioPlayer get() = exoPlayer

    fun engine(): ExoAudioPlayer = exoPlayer

    fun progressTracker(): ProgressTracker? = progressTracker

    fun isPlaying(): Boolean = exoPlayer.isPlaying()

    /** True while the engine holds a loaded player. */
    fun isActive(): Boolean = exoPlayer.player != null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionCompat(this, "AudioService").apply {
            setCallback(sessionHelper)
            isActive = true
        }
        sessionToken = mediaSession.sessionToken
        exoPlayer = ExoAudioPlayer(this, PlayerCallback())
        progressTracker = ProgressTracker(exoPlayer)
        notificationHelper = NotificationHelper(this)
        PlaybackQueue.getCurrent()?.let { mediaSession.setMetadata(it.toMediaMetadata()) }
        App.audioService = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Media buttons (and the notification's actions) arrive here through MediaButtonReceiver.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return START_NOT_STICKY
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        saveHistory(false)
        exoPlayer.stop()
        exoPlayer.onRelease()
        mediaSession.release()
        if (App.audioService === this) App.audioService = null
        super.onDestroy()
    }

    /** Shows the item on the session (and so in the mini player), with its real duration once known. */
    private fun updateMetadata(item: ContentItem, duration: Long = 0L) {
        val metadata = item.toMediaMetadata().let {
            if (duration > 0L) MediaMetadataCompat.Builder(it)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration).build()
            else it
        }
        mediaSession.setMetadata(metadata)
    }

    /** Stores the current item's position (or its completion) in the History table. */
    private fun saveHistory(completed: Boolean) {
        val item = exoPlayer.currentItem ?: return
        val state = playbackState ?: return
        try {
            val position = if (completed) 0L else PlaybackPositions.currentPosition(state)
            val dao = App.db.historyDao()
            val now = Date()
            val history = dao.getByTypeAndId(item.type, item.id)
            if (history == null) {
                dao.insert(HistoryEntity(0L, item.type, item.id, position, completed, now, now))
            } else {
                dao.update(HistoryEntity(history.seqNo, item.type, item.id, position, completed, history.timeCreate, now))
            }
        } catch (e: Exception) {
            Logger.error("### saveHistory error", e)
        }
    }

    private fun savedPosition(item: ContentItem): Long {
        val history = App.db.historyDao().getByTypeAndId(item.type, item.id)
        return if (history != null && !history.completed) history.playbackPosition else 0L
    }

    private fun updateNotification(state: Int) {
        val item = exoPlayer.currentItem ?: return
        val token = mediaSession.sessionToken
        when (state) {
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                if (!started) {
                    // Started as well as bound, so playback outlives the screens that bound it.
                    ContextCompat.startForegroundService(this, Intent(this, AudioService::class.java))
                    started = true
                }
                // Built at once (startForeground is due right after the start); a receiver may
                // have taken the service out of the foreground, so this is repeated while playing.
                notificationHelper.updateNotification(token, item, true, true, ForegroundStarter(this))
                foreground = true
                PlaybackDefaults.foregroundActive = true
            }
            PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                if (foreground) {
                    // Paused: the notification stays, but the service may now be stopped.
                    foreground = false
                    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
                }
                notificationHelper.updateNotification(token, item, false, false, NotificationUpdater(this))
            }
        }
    }

    /** The engine reports its state, the loaded duration and the end of the track here. */
    inner class PlayerCallback : AudioFocusHandler.PlaybackCallback(), Callback {
        override fun onPlaybackState(state: PlaybackStateCompat) {
            val previous = playbackState?.state
            playbackState = state
            mediaSession.setPlaybackState(state)
            PlaybackQueue.playing = state.state == PlaybackStateCompat.STATE_PLAYING
            progressTracker?.let {
                it.playbackState = state
                it.updateProgressTimer()
            }
            if (previous == PlaybackStateCompat.STATE_PLAYING && state.state != PlaybackStateCompat.STATE_PLAYING) {
                saveHistory(false)
            }
            updateNotification(state.state)
        }

        override fun onDurationLoaded(duration: Long) {
            exoPlayer.currentItem?.let { updateMetadata(it, duration) }
            if (foreground) {
                exoPlayer.currentItem?.let {
                    notificationHelper.updateNotification(mediaSession.sessionToken, it, true, false, NotificationRefresher(this@AudioService))
                }
            }
        }

        // The track ended: it is recorded as completed, then the play mode decides what follows.
        override fun onTrackEnded() {
            saveHistory(true)
            if (Preferences.playMode == RepeatMode.ONE) {
                exoPlayer.seekTo(0L)
                exoPlayer.start()
            } else {
                sessionHelper.skipNext()
            }
        }
    }

    /**
     * The controls callers use: the session's callback, and what the screens, the notification and
     * the sleep timer call directly.
     */
    inner class SessionHelper : MediaSessionCompat.Callback() {
        val audioService: AudioService get() = this@AudioService
        val service: AudioService get() = this@AudioService

        private fun isLoaded(item: ContentItem?) =
            item != null && exoPlayer.currentItem == item && exoPlayer.prepared && exoPlayer.player != null

        /** Play/pause: pauses while playing, otherwise resumes the current queue item. */
        fun play() {
            if (isPlaying()) pause() else resume()
        }

        /** Resumes the current queue item, loading it at its saved position if needed. */
        fun resume() {
            val item = PlaybackQueue.getCurrent() ?: return
            if (isLoaded(item)) {
                exoPlayer.start()
            } else {
                dispatch(savedPosition(item))
            }
        }

        /** Loads the current queue item and plays it from positionMs. */
        fun dispatch(positionMs: Long) {
            val item = PlaybackQueue.getCurrent() ?: return
            updateMetadata(item)
            exoPlayer.play(item, positionMs)
        }

        fun dispatch() = play()

        fun pause() {
            exoPlayer.stop()
        }

        fun stop() {
            pause()
            ServiceCompat.stopForeground(this@AudioService, ServiceCompat.STOP_FOREGROUND_REMOVE)
            foreground = false
        }

        /** The sleep timer's end: playback stops and the player is released. */
        fun release() {
            saveHistory(false)
            stop()
            exoPlayer.onRelease()
        }

        /** Loads the current item again at its saved position, without playing. */
        fun restart() {
            val item = PlaybackQueue.getCurrent() ?: return
            updateMetadata(item)
            exoPlayer.prepare(item, savedPosition(item))
        }

        fun seekTo(position: Long) {
            exoPlayer.seekTo(position)
        }

        /** Plays the current item from position; a negative position plays on from where it stands. */
        fun seekAndPlay(position: Long) {
            val item = PlaybackQueue.getCurrent() ?: return
            if (isLoaded(item)) {
                if (position >= 0L) exoPlayer.seekTo(position)
                if (!isPlaying()) exoPlayer.start()
            } else {
                dispatch(if (position >= 0L) position else savedPosition(item))
            }
        }

        /** The current item goes to the history and the next queued item plays. */
        fun skipNext() {
            if (PlaybackQueue.queue.size < 2) return
            saveHistory(false)
            PlaybackQueue.getCurrent()?.let { PlaybackQueue.addHistory(PlaylistItem.fromAudioItem(it)) }
            PlaybackQueue.removeAt(0)
            PlaybackQueue.notifyListeners()
            PlaybackQueue.getCurrent()?.let { dispatch(savedPosition(it)) }
        }

        /** The transport controls' name for skipNext (the mini player's next calls it). */
        fun skipToNext() = skipNext()

        /** The last item of the history comes back to the front of the queue and plays. */
        fun skipPrev() {
            if (PlaybackQueue.history.isEmpty()) return
            saveHistory(false)
            val item = PlaybackQueue.history.removeAt(PlaybackQueue.history.size - 1).toMediaItem()
            PlaybackQueue.removeAt(PlaybackQueue.indexOf(item))
            PlaybackQueue.insertItem(PlaylistItem.fromAudioItem(item), false)
            PlaybackQueue.notifyListeners()
            dispatch(savedPosition(item))
        }

        /** Repeats the range [startMs, endMs] up to maxRepeat times (0: without end), playing it. */
        fun startLineLoop(maxRepeat: Int, startMs: Long, endMs: Long) {
            val item = PlaybackQueue.getCurrent() ?: return
            if (isLoaded(item)) {
                progressTracker?.setRepeatRange(maxRepeat, startMs, endMs)
                if (!isPlaying()) exoPlayer.start()
            } else {
                dispatch(startMs)
                progressTracker?.setRepeatRange(maxRepeat, startMs, endMs)
            }
        }

        fun setPlayMode(mode: RepeatMode, notify: Boolean) {
            Preferences.playMode = mode
            Preferences.prefs.edit().putString("playMode", mode.name).apply()
        }

        override fun onPlay() = resume()
        override fun onPause() = pause()
        override fun onStop() = stop()
        override fun onSeekTo(pos: Long) = seekTo(pos)
        override fun onSkipToNext() = skipNext()
        override fun onSkipToPrevious() = skipPrev()
    }

    inner class LocalBinder : Binder() {
        val service: AudioService get() = this@AudioService
    }

    companion object {
        const val ROOT_ID = "root"

        /** What the notification listeners post through (its manager, the last notification). */
        fun notificationHelperOf(service: AudioService): NotificationHelper = service.notificationHelper
    }
}
