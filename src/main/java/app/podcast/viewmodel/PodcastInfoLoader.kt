package app.podcast.viewmodel

import app.core.App
import app.data.store.Favorite
import com.talvavio.lingo.activity.viewmodel.PodcastDetailViewModel

class PodcastInfoLoader(private val viewModel: PodcastDetailViewModel, private val forceRefresh: Boolean) {
    suspend fun load() {
        viewModel.isLoading.value = true

        // forceRefresh is passed through; a null result ends loading and leaves the detail
        // unchanged.
        viewModel.repository.getPodcast(viewModel.podcastId, forceRefresh)?.let {
            viewModel.podcastDetail.value = it
            viewModel.isFavorite.value = App.db.favoriteDao().isFavorite(Favorite.FavoriteFactory.fromItem(it))
        }
        viewModel.isLoading.value = false
    }
}
