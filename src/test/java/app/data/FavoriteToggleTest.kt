/*
 * Toggles a Book favourite twice and checks both the stored row and the callback. The first call
 * stores the book and reports true. The second removes it and reports false.
 */
package app.data

import app.core.App
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavoriteToggleTest {
    /** The favourite keeps the book's info without its chapters; the book on screen keeps them. */
    @Test
    fun bookIsStoredWithoutItsChaptersWhileTheShownBookKeepsThem() {
        // The info holds one empty chapter under "items", so there is something to strip before
        // storing.
        val book = Book("b1", JsonObject().apply {
            addProperty("title", "Book one")
            add("items", JsonArray().apply { add(JsonObject()) })
        })
        // Collects each state passed to the callback, in call order.
        val states = ArrayList<Boolean>()
        FavoriteToggle.toggleFavorite(book) { states.add(it) }
        val stored = App.db.favoriteDao().getBooks()
        assertEquals(listOf("Book one"), stored.map { it.info["title"].asString })
        assertFalse(stored[0].info.has("items"))
        assertTrue(book.info.has("items"))
        FavoriteToggle.toggleFavorite(book) { states.add(it) }
        // One value per toggle: true after the add, false after the removal.
        assertEquals(listOf(true, false), states)
        assertEquals(0, App.db.favoriteDao().getBooks().size)
    }
}
