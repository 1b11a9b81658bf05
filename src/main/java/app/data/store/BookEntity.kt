/*
 * One book table row: its string id as primary key and a JSON info object.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity(tableName = "book")
data class BookEntity (
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "info") val info: JsonObject
)
