/*
 * ContentItem is the parcelable base for the content kinds in ContentType. It keeps the raw JSON
 * info and reads fields such as the title, duration and thumbnail from it on every access, without
 * caching them. It can also build media-session metadata from those fields. Identity depends only
 * on the type and id.
 */
package app.data

import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import app.view2.getLongField
import app.view2.getStringField
import com.google.gson.JsonObject

abstract class ContentItem(
    val type: ContentType,
    val id: String,
    val info: JsonObject
) : Parcelable {

    val duration: Long
        get() {
        return getLongField(info, "duration")
    }
    /**
     * Uses "thumb" when its value is non-empty and otherwise falls back to "image".
     */
    val thumbnailUrl: String
        get() {
        val thumb = getStringField(info, "thumb")
        if (thumb.isNotEmpty()) {
            return thumb
        }
        return getStringField(info, "image")
    }
    val title: String
        get() {
        return getStringField(info, "title")
    }
    /**
     * True only when "scriptTp" is exactly "S".
     */
    val isScript: Boolean
        get() {
        return getStringField(info, "scriptTp") == "S"
    }
    /**
     * Title and thumbnail come from the getters above, so the fallback to "image" applies to the
     * album-art URI too. "subtitle" fills both the artist and the display subtitle.
     */
    fun toMediaMetadata(): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getStringField(info, "subtitle"))
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, thumbnailUrl)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, getStringField(info, "subtitle"))
        return builder.build()
    }
    /**
     * Two items are equal when their type and id match, even if their info differs. So an ARTICLE
     * and a BOOK_ITEM with the same id are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is ContentItem) {
            if (this.type == other.type && this.id == other.id) {
                return true
            }
        }
        return false
    }
    /**
     * Hashes the same two fields that equals compares, so equal items always share a hash code.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
    enum class ContentType {
        ARTICLE, BOOK_ITEM, PODCAST_ITEM
    }
}
