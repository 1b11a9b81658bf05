/*
 * Adds a translation to the loaded script if it lacks one, then reports whether the view model has
 * one.
 */
package app.podcast.viewmodel

import app.core.Preferences
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class PlayerTranscriptLoader(private val viewModel: PlayerViewModel) {
    suspend fun load(): Boolean {
        // Skipped when no script is loaded or it already has transScript; the language is the
        // transLangCd preference, default ko.
        viewModel.scriptLiveData.value?.takeIf { it.transScript == null }?.let { script ->
            viewModel.isLoading.postValue(true)
            script.transScript = viewModel.repository.getAudioScript("article", viewModel.audioItem.id, Preferences.prefs.getString("transLangCd", "ko")!!)
            viewModel.isLoading.postValue(false)
        }

        return viewModel.hasTranslation()
    }
}
