/*
 * A reading history row with a sequence number key, the item's type, id and JSON info, and its
 * playback state; position, completion and update time are mutable so a caller can change them in
 * place.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.ContentItem
import com.google.gson.JsonObject
import java.util.Date

@Entity(tableName = "reading_history")
data class History (
    @PrimaryKey val seqNo: Long,
    @ColumnInfo(name = "type") val type: ContentItem.ContentType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "info") val info: JsonObject,
    @ColumnInfo(name = "playback_position")var playbackPosition: Long,
    @ColumnInfo(name = "completed") var completed: Boolean,
    @ColumnInfo(name = "time_create") val timeCreate: Date,
    @ColumnInfo(name = "time_update") var timeUpdate: Date
)
