/*
 * Writes through the public entry points, FavoriteToggle and PlaybackQueue, then reads the DAOs on
 * App.db directly. The tests therefore check what reached storage, not only what is held in
 * memory.
 */
package app.data

import app.core.App
import app.playback.PlaybackQueue
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room database lingo.db as MainApplication opens it: seeded configs, favourites, the play queue. */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * The info JSON carries only an id and a title, enough for the DAOs to store and list the row.
     */
    private fun article(id: String) = Article(id, JsonObject().apply {
        addProperty("id", id)
        addProperty("title", "Title $id")
    })

    @Test
    fun createdDatabaseHoldsTheBundledConfigs() {
        assertEquals(listOf("tagsArticle"), App.db.configDao().getByIds("tagsArticle").map { it.id })
    }

    @Test
    fun favouriteIsStoredAndRemovedAgain() {
        val item = article("a1")
        // The first toggle adds the item and the second removes it. The state callback is not
        // needed here.
        FavoriteToggle.toggleFavorite(item) {}
        assertEquals(listOf("a1"), App.db.favoriteDao().getArticles().map { it.id })
        FavoriteToggle.toggleFavorite(item) {}
        assertEquals(0, App.db.favoriteDao().getArticles().size)
    }

    @Test
    fun queuedItemIsStoredInOrderAndReloaded() {
        PlaybackQueue.addItem(article("a1"))
        PlaybackQueue.addItem(article("a2"))
        // Adding a1 a second time leaves the stored list at a1, a2: a repeated id is neither
        // duplicated nor moved.
        PlaybackQueue.addItem(article("a1"))
        assertEquals(listOf("a1", "a2"), App.db.playlistItemDao().getAll().map { it.id })
        // Only the in-memory list is emptied, so reload has to rebuild it from the table in stored
        // order.
        PlaybackQueue.queue.clear()
        PlaybackQueue.reload(true)
        assertEquals(listOf("a1", "a2"), PlaybackQueue.queue.map { it.id })
    }
}
