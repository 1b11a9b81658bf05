/*
 * Fills the view model's favorites with article favorites read from the app database's favorite
 * DAO.
 */
package app.podcast.viewmodel

import app.core.App
import com.talvavio.lingo.activity.viewmodel.ArticleViewModel

class ArticleFavoriteLoader(private val viewModel: ArticleViewModel) {
    fun load() {
        viewModel.favorites.value = App.db.favoriteDao().getArticles()
    }
}
