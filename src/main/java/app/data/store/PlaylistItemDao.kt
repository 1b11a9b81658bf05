/*
 * Stores play list entries and keeps their order in a PLAY_ORDER column: all entries are read
 * sorted by it ascending, and one entry's position is changed by its seqNo.
 */
package app.data.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.ArrayList

@Dao
abstract class PlaylistItemDao {
    @Insert(onConflict = OnConflictStrategy.FAIL, entity = PlaylistItemEntity::class)
    abstract fun insert(item: PlaylistItemEntity): Long

    @Query("SELECT * FROM play_list ORDER BY PLAY_ORDER ASC")
    abstract fun getAll(): ArrayList<PlaylistItem>

    @Delete
    abstract fun delete(item: PlaylistItemEntity)

    @Query("UPDATE play_list SET PLAY_ORDER = :playOrder WHERE seqNo = :seqNo")
    abstract fun updatePlayOrder(playOrder: Int, seqNo: Long)
}
