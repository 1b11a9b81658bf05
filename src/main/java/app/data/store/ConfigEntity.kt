/*
 * One config table row keyed by string id, carrying an integer version alongside its JSON info
 * object.
 */
package app.data.store

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Entity(tableName = "config")
data class ConfigEntity (
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "info") val info: JsonObject
)
