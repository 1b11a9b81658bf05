package app.data.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

@Dao
abstract class EntityDao {
    /**
     * REPLACE overwrites any row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPodcast(podcast: PodcastEntity)

    /**
     * Keyed by type and id, so this replaces the stored row of the same item.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = AudioItemEntity::class)
    abstract fun insertAudioItem(audioItem: AudioItemEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertBook(book: BookEntity)
}
