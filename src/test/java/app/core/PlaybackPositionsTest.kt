/*
 * Checks that PlaybackPositions.currentPosition moves a playing state's position on by the time
 * since its last update, scaled by its speed, and leaves a paused state's position where it was.
 * The state helper builds each state with its last update set in the past.
 */
package app.core

import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackPositionsTest {

    /**
     * The update time is elapsedRealtime minus updatedAgoMs. The exact assertions need the clock
     * not to move between building the state and reading the position.
     */
    private fun state(state: Int, position: Long, speed: Float, updatedAgoMs: Long) =
        PlaybackStateCompat.Builder()
            .setState(state, position, speed, SystemClock.elapsedRealtime() - updatedAgoMs)
            .build()

    @Test
    fun playingPositionMovesOnWithTheClockAndSpeed() {
        // The position is 10 000 + 2 000 ms × 1.5 = 13 000.
        assertEquals(13_000L, PlaybackPositions.currentPosition(state(PlaybackStateCompat.STATE_PLAYING, 10_000, 1.5f, 2_000)))
    }

    @Test
    fun pausedPositionStaysWhereItWas() {
        // The same position, speed and age as above, but paused, gives back the stored 10 000
        // unchanged.
        assertEquals(10_000L, PlaybackPositions.currentPosition(state(PlaybackStateCompat.STATE_PAUSED, 10_000, 1.5f, 2_000)))
    }
}
