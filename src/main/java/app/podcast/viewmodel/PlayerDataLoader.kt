package app.podcast.viewmodel

import app.core.App
import app.data.Article
import app.data.ContentItem
import app.data.store.Favorite
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class PlayerDataLoader(private val viewModel: PlayerViewModel) {
    suspend fun load() {
        // Maps the item type to the media type string the script request takes.
        val mediaType = when (viewModel.audioItem.type) {
            ContentItem.ContentType.ARTICLE -> "article"
            ContentItem.ContentType.PODCAST_ITEM -> "podcast"
            ContentItem.ContentType.BOOK_ITEM -> "book"
        }

        // isLoading is true while the script request is in flight.
        viewModel.isLoading.value = true
        viewModel.scriptLiveData.value = viewModel.repository.getAudioScript(mediaType, viewModel.audioItem.id, null)
        viewModel.isLoading.value = false

        // The favorite lookup runs only for Article items; other types leave isFavorite unchanged.
        viewModel.audioItem.let { item ->
            if (item is Article) viewModel.isFavorite.value = App.db.favoriteDao().isFavorite(Favorite.FavoriteFactory.fromItem(item))
        }
    }
}
