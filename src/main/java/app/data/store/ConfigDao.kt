/*
 * Reads config rows by id in bulk and writes them one at a time, where inserting an existing id
 * replaces that row.
 */
package app.data.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import java.util.ArrayList

@Dao
abstract class ConfigDao {
    @Query("SELECT * FROM config WHERE id IN (:ids)")
    abstract fun getByIds(vararg ids: String): ArrayList<ConfigEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(entity: ConfigEntity)
}
