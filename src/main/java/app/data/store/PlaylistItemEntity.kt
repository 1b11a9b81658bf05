/*
 * Room table row for a playlist entry, with the same fields as PlaylistItem except info; Room
 * generates seq_no on insert when it is 0, and playlist_id is indexed.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.data.ContentItem
import java.util.Date

@Entity(tableName = "playlist_item")
data class PlaylistItemEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "seq_no")
    @JvmField val seqNo: Long,
    @ColumnInfo(name = "playlist_id", index = true)
    @JvmField val playlistId: Int,
    @JvmField val type: ContentItem.ContentType,
    @ColumnInfo(name = "item_id")
    @JvmField val id: String,
    @ColumnInfo(name = "play_order")
    @JvmField val playOrder: Int,
    @ColumnInfo(name = "time_create")
    @JvmField val timeCreate: Date,
)
