/*
 * Fills the view model's favorites with book favorites from the app database's favorite DAO.
 */
package app.podcast.viewmodel

import app.core.App
import com.talvavio.lingo.activity.viewmodel.BookViewModel

class BookFavoriteLoader(private val viewModel: BookViewModel) {
    fun load() {
        viewModel.favorites.value = App.db.favoriteDao().getBooks()
    }
}
