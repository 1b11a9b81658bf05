/*
 * Plays a ContentItem's audio through an ExoPlayer that reads over HTTP through a disk cache
 * shared by every instance, and reports each state change to the callback as a media-session
 * PlaybackStateCompat. play and prepare first decide whether the requested item is already loaded;
 * if it is not, loadMedia discards the current player, builds a new one, and reports success or
 * failure from a listener on the first state change after preparing. updatePlaybackState is the
 * one place that records playbackState, sets reloadNext on STOPPED and publishes the state with
 * its allowed actions. currentItem, prepared and reloadNext tie these steps together, so after a
 * stop the next play or prepare loads the item again.
 */
package app.playback

import android.content.Context
import android.content.Intent
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import app.core.App
import app.core.PlaybackDefaults
import app.data.ContentItem
import app.view2.resolveUrl
import com.talvavio.lingo.activity.service.AudioService
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import app.util.Logger
import java.io.File

/**
 * Extends AudioFocusHandler, which supplies currentItem and start(), and overrides its hooks with
 * the player that sits behind them.
 */
class ExoAudioPlayer(context: AudioService, callback: AudioService.PlayerCallback) : AudioFocusHandler(context, callback) {

    companion object {
        /**
         * Held in the companion, so it is built by the first instance and then used by every later
         * one; all instances read and write this one cache directory.
         */
        var cache: SimpleCache? = null
        /**
         * Monitor for the one-time cache creation in init.
         */
        val cacheLock = CacheLock()
    }

    /**
     * Replaced by each loadMedia call and set to null by onRelease; most methods do nothing while
     * it is null.
     */
    var player: SimpleExoPlayer? = null
    /**
     * Kept across players: when audio effects are on, each new player is given this id so the
     * effect session opened earlier keeps applying. It stays 0 until the first such load, and 0
     * means no id is reused.
     */
    var audioSessionId: Int = 0
    /**
     * Set by updatePlaybackState on STOPPED and cleared by the next play or prepare, which then
     * loads even an unchanged item.
     */
    var reloadNext: Boolean = false
    /**
     * False from loadMedia until the listener sees the first READY, IDLE or ENDED state; it
     * becomes true even after a failed load, so later states are only mapped to session states.
     */
    var prepared: Boolean = false
    /**
     * Last state passed to updatePlaybackState; seekTo sends it again so the session picks up the
     * new position.
     */
    var playbackState: Int = 0
    val appContext: Context
    val callback: AudioFocusHandler.PlaybackCallback
    /**
     * Both factories wrap the same cache-backed data source; mp3SourceFactory is used for items
     * whose isScript is true.
     */
    val defaultSourceFactory: DefaultMediaSourceFactory
    val mp3SourceFactory: DefaultMediaSourceFactory

    init {
        this.appContext = context.applicationContext
        this.callback = callback

        // Checked a second time inside the lock so that two instances created at the same moment
        // do not both build a SimpleCache.
        if (cache == null) {
            synchronized(cacheLock) {
                if (cache == null) {
                    val cacheFile = File(this.appContext.cacheDir, "exo_cache")
                    val leastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(500L * 1024L * 1024L)  // 500M
                    val standaloneDatabaseProvider = StandaloneDatabaseProvider(this.appContext)
                    cache =
                        SimpleCache(cacheFile, leastRecentlyUsedCacheEvictor, standaloneDatabaseProvider)
                }
            }
        }

        // Reads are served from the cache first and fall back to HTTP, with the fetched bytes
        // written back. FLAG_BLOCK_ON_CACHE waits while another reader holds the same cache span,
        // and FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache error.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache!!)
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory().setUserAgent("Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/108.0.5359.61 Mobile Safari/537.36").setAllowCrossProtocolRedirects(true))
            .setCacheWriteDataSinkFactory(CacheDataSink.Factory().setCache(cache!!))
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR or CacheDataSource.FLAG_BLOCK_ON_CACHE)

        val defaultExtractorsFactory = DefaultExtractorsFactory()
        this.defaultSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory, defaultExtractorsFactory)

        // Index seeking builds a seek table while the file is read, which gives accurate seeks in
        // MP3 files whose headers provide none.
        val mp3ExtractorsFactory = DefaultExtractorsFactory().setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_INDEX_SEEKING)
        this.mp3SourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory, mp3ExtractorsFactory)

    }

    override fun getPlayerSessionId(): Int {
        // 0 when no player exists.
        return this.player?.audioSessionId ?: 0
    }

    override fun isPlaying(): Boolean {
        return this.player?.isPlaying ?: false
    }

    override fun onRelease() {
        // Reporting STOPPED sets reloadNext, so the next play or prepare reloads even the
        // same item.
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)

        this.player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        this.player = null
    }

    /**
     * Pauses without releasing the player or its media, so onStart can resume from the same
     * position.
     */
    override fun onStop() {
        this.player?.let {
            it.playWhenReady = false
        }
    }

    /**
     * The default speed is applied only when it is not 1, so a speed set earlier through setSpeed
     * stays in effect while the default is 1.
     */
    override fun onStart() {
        this.player?.let {
            if (!it.isPlaying) {
                if (PlaybackDefaults.speed != 1F) {
                    it.playbackParameters = PlaybackParameters(PlaybackDefaults.speed)
                }
                it.playWhenReady = true
            }
        }
    }

    /**
     * Three cases. The same item, already prepared, resumes and may seek. The same item, not yet
     * prepared, returns without change. Any other item is loaded and started once loadMedia
     * reports success.
     */
    override fun play(item: ContentItem, startPos: Long) {
        var sameItem = this.currentItem != null && this.currentItem!! == item

        // After a stop the media is always loaded again
        if (this.reloadNext) {
            this.reloadNext = false
            sameItem = false
        }

        if (sameItem) {
            if (this.prepared) {
                if (!isPlaying()) start()
                // A startPos of 0 or less keeps the current position.
                if (startPos > 0) seekTo(startPos)
            }
            return
        }

        // Reports PAUSED before loadMedia releases the playing player.
        if (isPlaying()) updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
        loadMedia(item) { success ->
            if (success) {
                start()
                if (startPos > 0) seekTo(startPos)

            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
            }
        }

    }

    /**
     * Loads without starting, and success is reported as PAUSED. For the same item it only seeks,
     * whether it is prepared or not.
     */
    override fun prepare(item: ContentItem, startPos: Long) {
        var sameItem = this.currentItem != null && this.currentItem!! == item

        // After a stop the media is always loaded again
        if (this.reloadNext) {
            this.reloadNext = false
            sameItem = false
        }

        if (sameItem) {
            if (startPos > 0) seekTo(startPos)
            return
        }

        loadMedia(item) { success ->
            if (success) {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                if (startPos > 0) seekTo(startPos)

            } else {
                updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
            }
        }

    }

    /**
     * Sends the last state again so the session's position reflects the seek; with no player it
     * does nothing.
     */
    override fun seekTo(pos: Long) {
        this.player?.let {
            it.seekTo(pos)
            updatePlaybackState(playbackState)
        }
    }

    override fun setSpeed(value: Float) {
        this.player?.let {
            it.playbackParameters = PlaybackParameters(value)
        }
    }

    override fun setVolume(value: Float) {
        this.player?.let {
            it.volume = value
        }
    }

    /**
     * Always builds a new player and releases the old one first. onLoaded runs once, from the
     * listener: true on the first READY, false on IDLE or ENDED, while BUFFERING before that only
     * updates the session.
     */
    fun loadMedia(item: ContentItem, onLoaded: (Boolean) -> Unit) {
        this.player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        this.player = null

        this.player = SimpleExoPlayer.Builder(this.appContext)
            .build()

        this.player!!.setWakeMode(C.WAKE_MODE_NETWORK)
        // false: the player does not manage audio focus itself.
        this.player!!.setAudioAttributes(AudioAttributes.Builder().setContentType(C.CONTENT_TYPE_MUSIC).setUsage(C.USAGE_MEDIA).build(), false)

        // With effects on, an id from an earlier player is reused, and the resulting id is
        // broadcast so an equalizer app can attach to it; a failed broadcast is logged and loading
        // goes on.
        if (PlaybackDefaults.audioEffectEnabled) {
            if (audioSessionId > 0) {
                try {
                    this.player!!.setAudioSessionId(audioSessionId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            audioSessionId = this.player!!.audioSessionId
            try {
                val context = App.applicationContext
                context.sendBroadcast(
                    Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION).putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
                        .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.packageName)
                        .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
                )
            } catch (e: Exception) {
                Logger.error("ERROR: EqualizerHelper.openAudioEffect() >> ", e)
            }
        }

        this.currentItem = item
        // Reset before prepare() so the listener treats the coming states as the result of this
        // load.
        this.prepared = false
        // Loading never starts playback by itself; play starts it in the onLoaded callback.
        this.player!!.playWhenReady = false

        val mediaItem = MediaItem.fromUri(Uri.parse(resolveUrl(item.info, "audio")))
        val mediaSource = (if (item.isScript) mp3SourceFactory else defaultSourceFactory).createMediaSource(mediaItem)
        this.player!!.setMediaSource(mediaSource)

        this.player!!.addListener(object : Player.Listener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                // The first READY passes the duration to callback.onDurationLoaded and then reports
                // success. IDLE or ENDED before READY counts as a failed load.
                if (!prepared) {
                    when (state) {
                        Player.STATE_READY -> {
                            prepared = true
                            callback.onDurationLoaded(player!!.getDuration())
                            onLoaded(true)
                        }

                        Player.STATE_BUFFERING -> updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                        else -> {
                            prepared = true
                            onLoaded(false)
                        }
                    }

                } else {

                    // After the load, READY maps to PLAYING or PAUSED by playWhenReady, so the
                    // changes made by onStop and onStart reach the session here.
                    when (state) {
                        Player.STATE_READY -> {
                            if (playWhenReady) {
                                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                            } else {
                                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                            }
                        }

                        Player.STATE_BUFFERING -> updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                        Player.STATE_ENDED -> {
                            // End of track is shown as paused, then callback.onTrackEnded is called.
                            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                            callback.onTrackEnded()
                        }

                        // Mapped to STOPPED, which makes updatePlaybackState set reloadNext.
                        Player.STATE_IDLE -> updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
                    }
                }
            }

        })

        // Called last, after the listener is attached, so the listener receives the first state
        // changes of this load.
        this.player!!.prepare()
    }

    /**
     * Every session update passes through here. Position and speed come from the player, or 0 and
     * 1 when no player exists.
     */
    fun updatePlaybackState(state: Int) {
        this.playbackState = state
        if (state == PlaybackStateCompat.STATE_STOPPED) this.reloadNext = true

        val pos = this.player?.currentPosition ?: 0L
        val speed = this.player?.playbackParameters?.speed ?: 1F

        // Media session actions allowed in each state
        val actions = when (state) {
            // Only PLAYING allows SEEK_TO. Any state not listed, such as BUFFERING or ERROR,
            // allows every transport action plus PLAY_PAUSE.
            PlaybackStateCompat.STATE_STOPPED -> PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            PlaybackStateCompat.STATE_PAUSED -> PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            PlaybackStateCompat.STATE_PLAYING -> PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            else ->
                PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
        }

        // The elapsedRealtime timestamp lets session clients extrapolate the position from pos and
        // speed.
        val playbackState = PlaybackStateCompat.Builder()
            .setState(state, pos, speed, SystemClock.elapsedRealtime())
            .setActions(actions)
            .build()

        callback.onPlaybackState(playbackState)
    }

    /**
     * Empty class used as the lock object.
     */
    class CacheLock
}
