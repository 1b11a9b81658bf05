package app.podcast.viewmodel

import app.core.AppGlobals
import app.data.Article
import app.data.AudioItem
import app.data.store.Favorite
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class PlayerDataLoader(private val viewModel: PlayerViewModel) {
    suspend fun load() {
        // Maps the item type to the media type string the script request takes.
        val mediaType = when (viewModel.getAudioItem().type) {
            AudioItem.Type.ARTICLE -> "article"
            AudioItem.Type.PODCAST -> "podcast"
            AudioItem.Type.BOOK -> "book"
        }

        // isPlaying is true while the script request is in flight.
        viewModel.isPlaying.value = true
        viewModel.getScriptLiveData().value = viewModel.repository.getAudioScript(mediaType, viewModel.getAudioItem().id, null)
        viewModel.isPlaying.value = false

        // The favorite lookup runs only for Article items; other types leave isLooping unchanged.
        viewModel.getAudioItem().let { item ->
            if (item is Article) viewModel.isLooping.value = AppGlobals.db.bookDao().isFavorite(Favorite.fromItem(item))
        }
    }
}
