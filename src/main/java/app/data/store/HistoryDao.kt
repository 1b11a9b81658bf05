/*
 * Reads and writes reading history rows: reads return full History rows, and writes take
 * HistoryEntity rows, which have no info. Queries sort by update time descending, so a single-row
 * result is the most recently updated row.
 */
package app.data.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.data.ContentItem

@Dao
abstract class HistoryDao {
    @Query("SELECT * FROM reading_history ORDER BY time_update DESC ")
    abstract fun getLatest(): History?

    @Query("SELECT * FROM reading_history WHERE type = :type AND id = :id ORDER BY time_update DESC")
    abstract fun getByTypeAndId(type: ContentItem.ContentType, id: String): History?

    @Insert(onConflict = OnConflictStrategy.FAIL)
    abstract fun insert(entity: HistoryEntity): Long

    @Update
    abstract fun update(entity: HistoryEntity)
}
