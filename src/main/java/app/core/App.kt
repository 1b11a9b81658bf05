/*
 * Holds process-wide references to the database, audio service and main activity, and starts
 * playback of a content item. playItem does one of three things. If the item is current and
 * playing, it resumes. If the item is a different one, it moves it to the front of the queue and
 * starts at its saved history position. If the item is current but the service has no playback
 * state, it restarts from that saved position.
 */
package app.core

import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import app.data.ContentItem
import app.playback.PlaybackQueue
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.service.AudioService
import com.talvavio.lingo.data.db.AppDB

object App {
    /**
     * Must be assigned before playItem runs, because playItem reads history from it.
     */
    lateinit var db: AppDB

    @JvmField
    var audioService: AudioService? = null

    @JvmField
    var playing = false

    @JvmField
    var mainActivity: MainActivity? = null

    lateinit var applicationContext: Context

    fun playItem(item: ContentItem, playWhenReady: Boolean) {
        // When the current item is already playing, only an explicit play request changes
        // anything.
        val alreadyPlaying: Boolean = item == PlaybackQueue.getCurrent() && audioService?.isPlaying() == true

        if (alreadyPlaying) {
            if (playWhenReady) {
                audioService?.sessionHelper?.play()
            }
        } else {
            val isCurrent: Boolean = PlaybackQueue.getCurrent() == item
            if (!isCurrent) {
                PlaybackQueue.moveToFront(item)
                // A history row that is not completed gives the start position. For example,
                // playbackPosition 42,000 gives dispatch(42000), while a completed row or no row
                // starts at 0.
                val entity = db.historyDao().getByTypeAndId(item.type, item.id)
                var positionMs: Long = 0
                if (entity != null && !entity.completed) {
                    positionMs = entity.playbackPosition
                }
                audioService?.sessionHelper?.dispatch(positionMs)
            } else {
                var state : Int = PlaybackStateCompat.STATE_NONE

                if (item == PlaybackQueue.getCurrent()) {
                    // A missing service or playback state also reads as STATE_NONE.
                    state = audioService?.playbackState?.state ?: PlaybackStateCompat.STATE_NONE
                }

                // Without a playback state, start again from the saved position
                if (state == PlaybackStateCompat.STATE_NONE) {
                    val entity = db.historyDao().getByTypeAndId(item.type, item.id)
                    var positionMs: Long = 0
                    if (entity != null && !entity.completed) {
                        positionMs = entity.playbackPosition
                    }
                    audioService?.sessionHelper?.dispatch(positionMs)
                } else {
                    // A playback state exists, so dispatch is called without a position.
                    audioService?.sessionHelper?.dispatch()
                }
            }
        }
    }
}
