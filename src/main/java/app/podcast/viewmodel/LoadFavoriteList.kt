/*
 * Reloads favorites from the favorite DAO, replacing any earlier value with the fresh result.
 */
package app.podcast.viewmodel

import app.core.App
import com.talvavio.lingo.activity.viewmodel.PodcastViewModel

// お気に入りリストを DB から読み出し、favorites に設定する。
internal fun PodcastViewModel.loadFavoriteList() {
    favorites.value = App.db.favoriteDao().getPodcasts()
}
