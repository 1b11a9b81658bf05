/*
 * Wraps a media player with audio focus and headphone-unplug handling. start() requests focus and,
 * only when it is granted, registers the noisy receiver once and calls onStart(). stop() may give
 * up focus, unregisters the receiver and calls onStop(). FocusChangeListener reacts to focus
 * changes by calling start(), stop() or setVolume(). It uses pausedByFocusLoss to remember a pause
 * caused by a transient loss, so a later gain can resume. Subclasses supply the actual player
 * through the abstract methods.
 */
package app.playback

import android.content.Context
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import app.data.ContentItem
import com.talvavio.lingo.activity.service.AudioService

abstract class AudioFocusHandler(context: AudioService, callback: AudioService.Callback) {
    var registered = false
    /**
     * Set only when a transient loss stops playback; while it is set, stop() keeps focus so the
     * gain callback can still arrive.
     */
    var pausedByFocusLoss = false
    var currentItem: ContentItem? = null
    val fullVolume = 1.0f
    val duckVolume = 0.2f
    val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    val noisyReceiver = NoisyReceiver(this)
    val context: Context = context.applicationContext
    val audioManager = this.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val focusListener = FocusChangeListener()

    fun stop() {
        // A stop while already paused by a transient loss is the user's own: no later gain resumes.
        if (!isPlaying()) pausedByFocusLoss = false
        // Focus is kept after a transient pause; abandoning it here would mean AUDIOFOCUS_GAIN
        // never reaches focusListener.
        if (!pausedByFocusLoss) audioManager.abandonAudioFocus(focusListener)
        if (registered) {
            context.unregisterReceiver(noisyReceiver)
            registered = false
        }
        onStop()
    }

    fun start() {
        if (focusListener.requestFocus()) {
            if (!registered) {
                context.registerReceiver(noisyReceiver, noisyIntentFilter)
                registered = true
            }
            onStart()
        }
    }

    open class PlaybackCallback {
        open fun onTrackEnded() {

        }

        open fun onDurationLoaded(duration: Long) {

        }

        open fun onPlaybackState(state: PlaybackStateCompat) {

        }
    }

    abstract fun prepare(item: ContentItem, startPos: Long)
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onRelease()
    abstract fun play(item: ContentItem, startPos: Long)
    abstract fun isPlaying(): Boolean
    abstract fun setVolume(volume: Float)
    abstract fun setSpeed(speed: Float)
    abstract fun getPlayerSessionId(): Int
    abstract fun seekTo(position: Long)

    inner class FocusChangeListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focus: Int) {
            when (focus) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // Example: a transient loss while playing sets the flag and stops. The next
                    // gain finds the flag set and nothing playing, so it calls start() again.
                    // Without the flag, a gain only restores a ducked volume.
                    if (pausedByFocusLoss && !isPlaying()) start()
                    else if (isPlaying()) setVolume(fullVolume)
                    pausedByFocusLoss = false
                }
                // Clearing the flag before stop() makes stop() abandon focus for a permanent loss.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    pausedByFocusLoss = false
                    stop()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    if (isPlaying()) {
                        pausedByFocusLoss = true
                        stop()
                    }
                }
                // The volume stays at duckVolume until an AUDIOFOCUS_GAIN arrives while playing.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    setVolume(duckVolume)
                }
            }
        }

        fun requestFocus(): Boolean {
            // On Q and later, focus is requested with an AudioFocusRequest for music media; older
            // versions use the stream-based call. Either way, only AUDIOFOCUS_REQUEST_GRANTED
            // counts as success.
            val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioManager.requestAudioFocus(
                    AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA).build()
                        )
                        .setOnAudioFocusChangeListener(this)
                        .build()
                )
            } else {
                audioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }
    }
}
