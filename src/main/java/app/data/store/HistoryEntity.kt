/*
 * The write-side shape of a reading history row, matching History column for column except that it
 * has no info column; its fields are immutable, so a change means building a new instance.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.ContentItem
import java.util.Date

@Entity(tableName = "reading_history")
data class HistoryEntity (
    @PrimaryKey @ColumnInfo(name = "seqNo") val seqNo: Long,
    @ColumnInfo(name = "type") val type: ContentItem.ContentType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "playback_position") val playbackPosition: Long,
    @ColumnInfo(name = "completed") val completed: Boolean,
    @ColumnInfo(name = "time_create") val timeCreate: Date,
    @ColumnInfo(name = "time_update") val timeUpdate: Date
)
