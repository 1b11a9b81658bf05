/*
 * Estimates the live playback position from a PlaybackStateCompat snapshot. For example, a stored
 * position of 10,000 ms, 2,000 ms elapsed and speed 1.5 give 13,000 ms. Any state other than
 * playing returns the stored position unchanged.
 */
package app.core

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import kotlin.math.roundToInt

object PlaybackPositions {

    @JvmStatic
    fun currentPosition(state: PlaybackStateCompat): Long {
        var position = state.position
        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            // lastPositionUpdateTime uses the elapsedRealtime clock, so the two values are
            // comparable.
            val timeDiff = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
            position += (timeDiff * state.playbackSpeed).roundToInt()
        }
        return position
    }
}
