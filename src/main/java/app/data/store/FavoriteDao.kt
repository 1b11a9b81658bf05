/*
 * Writes favorites as FavoriteEntity rows and reads Favorite rows back from the same table, newest
 * first; membership is tested by counting the rows that match a type and id.
 */
package app.data.store

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.data.store.Favorite.FavoriteType
import java.util.ArrayList

@Dao
abstract class FavoriteDao {
    /**
     * Inserting the same type and id a second time fails instead of replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    abstract fun insert(entity: FavoriteEntity)

    @Delete
    abstract fun delete(entity: FavoriteEntity)

    @Query("SELECT * FROM favorite ORDER BY time_create DESC ")
    abstract fun getArticles():ArrayList<Favorite>

    @Query("SELECT * FROM favorite WHERE type = 'ARTICLE' ORDER BY time_create DESC ")
    abstract fun getBooks():ArrayList<Favorite>

    @Query("SELECT * FROM favorite WHERE type = 'BOOK' ORDER BY time_create DESC ")
    abstract fun getPodcasts():ArrayList<Favorite>

    @Query("SELECT COUNT(type) FROM favorite WHERE type = :type AND id = :id")
    abstract fun countFavorites(type: FavoriteType, id:String):Int

    fun isFavorite(favorite: Favorite):Boolean {
        // The composite key allows at most one match.
        return countFavorites(favorite.type, favorite.id) > 0
    }
}
