/*
 * A favorite row without the info column: only its type and id key and its creation time.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.util.Date

@Entity(tableName = "favorite", primaryKeys = ["type", "id"])
data class FavoriteEntity (
    val type: Favorite.FavoriteType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "time_create") val timeCreate: Date
)
