/*
 * Holds one content entry of a playlist with its position and creation time, and converts it to
 * and from a ContentItem, choosing the item class by its type.
 */
package app.data.store

import app.data.Article
import app.data.BookItem
import app.data.ContentItem
import app.data.PodcastItem
import com.google.gson.JsonObject
import java.util.Date

data class PlaylistItem
    (
    var seqNo: Long,
    val playlistId: Int,
    val type: ContentItem.ContentType,
    val id: String,
    val info: JsonObject,
    var playOrder: Int,
    val timeCreate: Date,
) {

    companion object Factory {
        fun fromAudioItem(audioItem: ContentItem) : PlaylistItem {
            // New entries go to playlist 1, with seqNo and playOrder left at 0 and the current
            // time as their creation time.
            return PlaylistItem(0, 1, audioItem.type, audioItem.id, audioItem.info, 0, Date())
        }
    }

    fun toMediaItem() : ContentItem {
        // The when has no else branch, so adding a ContentType value needs a new case here.
        return when (type) {
            ContentItem.ContentType.ARTICLE -> Article(id, info)
            ContentItem.ContentType.BOOK_ITEM -> BookItem(id, info)
            ContentItem.ContentType.PODCAST_ITEM -> PodcastItem(id, info)
        }
    }

}
