/*
 * Fetches the book for bookId, then publishes it and its favorite status read from the database; a
 * null result changes nothing.
 */
package app.podcast.viewmodel

import app.core.App
import app.data.store.Favorite
import com.talvavio.lingo.activity.viewmodel.BookDetailViewModel

class BookInfoLoader(private val viewModel: BookDetailViewModel) {
    suspend fun load() {
        viewModel.repository.getBook(viewModel.bookId)?.let {
            viewModel.bookDetail.value = it
            viewModel.isFavorite.value = App.db.favoriteDao().isFavorite(Favorite.FavoriteFactory.fromItem(it))
        }
    }
}
