/*
 * Reports the playback position to listeners and enforces an A-B repeat section while audio plays.
 * A main-thread Handler ticks every 50 ms only while the state is STATE_PLAYING and there is a
 * listener or a set range. Each tick reports the position; when a range is set, it seeks back to
 * the range start once playback passes the end, counting passes up to maxRepeatCount.
 * setRepeatRange and resetRepeatRange change the one shared RepeatRange object in place, announce
 * it and re-evaluate the timer.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import app.core.PlaybackPositions
import kotlin.math.max
import kotlin.math.min

class ProgressTracker(private val mPlayback: AudioFocusHandler) {

    /**
     * Assigning this neither starts nor stops ticking; updateProgressTimer has to be called after
     * a change.
     */
    var playbackState: PlaybackStateCompat? = null
    private var isScheduled: Boolean = false

    val listeners = ArrayList<ProgressListener>()

    val repeatRange = RepeatRange()

    private val handler = Handler(Looper.getMainLooper())

    // Periodic tick while playing: reports the position and re-arms the timer.
    private val progressRunnable = Runnable {
        // Cleared before updateProgressTimer so that the next tick can be posted.
        isScheduled = false
        notifyListeners()
        updateProgressTimer()
    }

    fun addListener(listener: ProgressListener) {
        if (listeners.contains(listener)) return

        listeners.add(listener)
        listener.onRepeatRangeChanged(repeatRange)

        // false reports the position without seeking, so adding a listener never moves playback.
        notifyListeners(false)
        updateProgressTimer()
    }

    fun updateProgressTimer() {
        val playbackState = playbackState
        val shouldPlay = playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PLAYING
        val shouldSchedule = shouldPlay && (listeners.isNotEmpty() || repeatRange.isSet)

        if (shouldSchedule) {
            if (!isScheduled) {
                isScheduled = true
                handler.postDelayed(progressRunnable, 50L)
            }
        } else if (isScheduled) {
            isScheduled = false
            handler.removeCallbacks(progressRunnable)
        }
    }

    fun notifyListeners(needPlaybackAction: Boolean = true) {
        val playbackState = playbackState ?: return
        val currentPosition = PlaybackPositions.currentPosition(playbackState)

        for (listener in listeners) {
            listener.onPositionChanged(currentPosition)
        }

        if (!needPlaybackAction) return

        if (repeatRange.isSet) {
            val startPosition = repeatRange.a
            if (currentPosition < startPosition) {
                mPlayback.seekTo(startPosition)
            } else if (currentPosition >= repeatRange.b) {
                // Example: a=1000, b=5000, maxRepeatCount=2. The first pass beyond 5000 makes the
                // count 1, and 1 < 2 seeks to 1000. The second pass makes it 2, so the range is
                // reset and playback runs on. A maxRepeatCount of 0 repeats without end.
                val repeatCount = repeatRange.currentRepeatCount + 1
                repeatRange.currentRepeatCount = repeatCount

                for (listener in listeners) {
                    listener.onRepeatRangeReached(repeatRange)
                }

                // isSet is checked again because a listener's onRepeatRangeReached may have reset
                // the range.
                val shouldRepeat = repeatRange.isSet &&
                    (repeatRange.maxRepeatCount == 0 ||
                        repeatRange.currentRepeatCount < repeatRange.maxRepeatCount)
                if (shouldRepeat) {
                    mPlayback.seekTo(repeatRange.a)
                } else {
                    resetRepeatRange()
                }
            }
        }
    }

    fun resetRepeatRange() {
        repeatRange.isSet = false
        repeatRange.a = 0L
        repeatRange.b = 0L
        repeatRange.maxRepeatCount = 0
        repeatRange.currentRepeatCount = 0

        for (listener in listeners) {
            listener.onRepeatRangeChanged(repeatRange)
        }

        updateProgressTimer()
    }

    fun setRepeatRange(maxRepeatCount: Int, posA: Long, posB: Long) {
        repeatRange.isSet = false
        repeatRange.a = 0L
        repeatRange.b = 0L
        repeatRange.maxRepeatCount = 0
        repeatRange.currentRepeatCount = 0

        // Endpoints are ordered, so setRepeatRange(0, 8000, 3000) gives a=3000 and b=8000.
        val startPosition = min(posA, posB)
        val endPosition = max(posA, posB)

        val playbackState = playbackState
        // With no playback state the position counts as 0, which seeks to the start whenever the
        // start is above 0.
        val currentPosition = if (playbackState != null) {
            PlaybackPositions.currentPosition(playbackState)
        } else {
            0L
        }

        // Playback is moved to the start only when it lies outside the range; a position already
        // inside stays where it is.
        if (currentPosition < startPosition) {
            mPlayback.seekTo(startPosition)
        } else if (currentPosition >= endPosition) {
            mPlayback.seekTo(startPosition)
        }
        repeatRange.a = startPosition
        repeatRange.b = endPosition
        repeatRange.maxRepeatCount = maxRepeatCount
        repeatRange.currentRepeatCount = 0
        repeatRange.isSet = true

        for (listener in listeners) {
            listener.onRepeatRangeChanged(repeatRange)
        }

        updateProgressTimer()
    }

    /**
     * Every callback receives the single repeatRange instance, which is changed in place later, so
     * a listener that keeps the reference sees later updates.
     */
    interface ProgressListener {
        fun onPositionChanged(currentPosition: Long)
        fun onRepeatRangeChanged(repeatRange: RepeatRange)
        fun onRepeatRangeReached(repeatRange: RepeatRange)
    }

    // a and b are the start and end positions of the repeated section.
    data class RepeatRange(
        var a: Long = 0L,
        var b: Long = 0L,
        var maxRepeatCount: Int = 0,
        var currentRepeatCount: Int = 0,
        var isSet: Boolean = false
    )
}
