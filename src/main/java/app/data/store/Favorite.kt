/*
 * Describes a row of the favorite table: an item's type, id, JSON info and creation time. The
 * factory picks the type from the runtime class of the given object, copies its id and info, and
 * stamps the current time. Any other class is rejected with IllegalArgumentException.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.data.Article
import app.data.Book
import app.data.PodcastInfo
import com.google.gson.JsonObject
import java.util.Date

/**
 * Keyed by type and id, so one favorite per item.
 */
@Entity(tableName = "favorite", primaryKeys = ["type", "id"])
data class Favorite (
    val type: FavoriteType,
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "info") val info: JsonObject,
    @ColumnInfo(name = "time_create") val timeCreate: Date
) {
    /**
     * Uses the moment of construction as timeCreate.
     */
    constructor(type: FavoriteType, id:String,info:JsonObject):this(type, id, info, Date())

    companion object FavoriteFactory {
        fun fromItem(o:Any):Favorite {
            return when(o) {
                is Article -> Favorite(FavoriteType.ARTICLE, o.id, o.info)
                is Book -> Favorite(FavoriteType.BOOK, o.id, o.info)
                is PodcastInfo -> Favorite(FavoriteType.PODCAST, o.id, o.info)
                else -> {
                    throw IllegalArgumentException("Unknown argument")
                }
            }
        }
    }

    enum class FavoriteType {
        ARTICLE, BOOK, PODCAST
    }
}
