package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.data.ContentItem
import com.google.gson.JsonObject

/**
 * Keyed by type and id, so the table holds one row per content item.
 */
@Entity(tableName = "audio_item", primaryKeys = ["type", "id"])
data class AudioItemEntity (
    val type: ContentItem.ContentType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "info") val info: JsonObject
)
