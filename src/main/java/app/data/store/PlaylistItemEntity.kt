package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import app.data.ContentItem
import java.util.Date

/**
 * Deleting a playlist deletes its items, and changing a playlist id rewrites playlist_id in its
 * items.
 */
@Entity(
    tableName = "playlist_item",
    foreignKeys = [
        ForeignKey(
            entity = PlaylistEntity::class,
            parentColumns = ["id"],
            childColumns = ["playlist_id"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * Only type and item id are stored, not info; with autoGenerate, a seqNo of 0 lets Room assign the
 * key.
 */
data class PlaylistItemEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "seq_no")
    val seqNo: Long,
    @ColumnInfo(name = "playlist_id", index = true)
    val playlistId: Int,
    val type: ContentItem.ContentType,
    @ColumnInfo(name = "item_id")
    val id: String,
    @ColumnInfo(name = "play_order")
    val playOrder: Int,
    @ColumnInfo(name = "time_create")
    val timeCreate: Date,
)
