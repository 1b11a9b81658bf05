/*
 * Toggles whether an article, book or podcast is a favorite in the local database. It then
 * notifies the caller, shows a toast and sets the matching changed flag in PlaybackDefaults. When
 * adding, the item itself is stored before the favorite row.
 */
package app.data

import android.widget.Toast
import app.core.App
import app.core.PlaybackDefaults
import app.data.store.AudioItemEntity
import app.data.store.BookEntity
import app.data.store.Favorite
import app.data.store.FavoriteEntity
import app.data.store.PodcastEntity
import app.view2.showToast
import com.talvavio.lingo.R
import com.google.gson.JsonObject

object FavoriteToggle {
    fun toggleFavorite(item: Any, onComplete: ((Boolean) -> Unit)?) {
        val dao = App.db.favoriteDao()
        val fav = Favorite.fromItem(item)
        // The current state decides the direction: an existing favorite is deleted, and otherwise
        // one is added.
        val isFav = dao.isFavorite(fav)
        val type = fav.type
        val id = fav.id
        val timeCreate = fav.timeCreate
        if (isFav) {
            dao.delete(FavoriteEntity(type, id, timeCreate))
            onComplete!!.invoke(false)
            App.applicationContext.showToast(
                R.string.msg_favorite_remove,
                Toast.LENGTH_SHORT
            )
        } else {
            // store the item itself before recording the favorite
            if (item is Article) {
                val info = item.info
                App.db.entityDao().insertAudioItem(
                    AudioItemEntity(
                        item.type,
                        item.id,
                        info
                    )
                )
            } else if (item is Book) {
                // A deep copy is edited, so the "items" list is dropped from the stored book
                // without touching item.info.
                val info: JsonObject = item.info.deepCopy()
                info.remove("items")
                App.db.entityDao().insertBook(BookEntity(item.id, info))
            } else if (item is PodcastInfo) {
                val info: JsonObject = item.info.deepCopy()
                info.remove("items")
                App.db.entityDao().insertPodcast(PodcastEntity(item.id, info))
            } else {
                // Any other type throws before a favorite row is inserted or the callback runs.
                throw IllegalArgumentException("Unknown argument")
            }
            dao.insert(FavoriteEntity(type, id, timeCreate))
            onComplete!!.invoke(true)
            App.applicationContext.showToast(
                R.string.msg_favorite_add,
                Toast.LENGTH_SHORT
            )
        }
        // This runs after either branch, so the flag marks a change on both add and remove.
        if (item is Article) {
            PlaybackDefaults.articleChanged = true
        } else if (item is Book) {
            PlaybackDefaults.bookChanged = true
        } else if (item is PodcastInfo) {
            PlaybackDefaults.podcastChanged = true
        }
    }
}
