/*
 * Room table row keyed by podcast_id that stores each podcast's details as a Gson JsonObject.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity(tableName = "content_podcast")
data class PodcastEntity(
    @PrimaryKey
    @ColumnInfo(name = "podcast_id")
    val id: String,
    val info: JsonObject
)
