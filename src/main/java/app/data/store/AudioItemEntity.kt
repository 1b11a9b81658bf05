package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.ContentItem
import com.google.gson.JsonObject

/**
 * The primary key is type alone, so the table holds at most one audio item per content type.
 */
@Entity(tableName = "audio_item")
data class AudioItemEntity (
    @PrimaryKey val type: ContentItem.ContentType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "info") val info: JsonObject
)
