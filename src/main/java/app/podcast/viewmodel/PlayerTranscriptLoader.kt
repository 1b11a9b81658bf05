package app.podcast.viewmodel

import app.core.Preferences
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class PlayerTranscriptLoader(private val viewModel2: PlayerViewModel) {
    suspend fun load(): Boolean {
        // Requests a translation only when a script is loaded and lacks one.
        viewModel2.scriptLiveData.value?.takeIf { it.transScript == null }?.let { script ->
            viewModel2.isLoading.postValue(true)
            // Falls back to "ko" when no language preference is stored.
            script.transScript = viewModel2.repository.getAudioScript("article", viewModel2.audioItem.id, Preferences.prefs.getString("transLangCd", "ko")!!)
            viewModel2.isLoading.postValue(false)
        }

        // Reported even when nothing was fetched.
        return viewModel2.hasTranslation()
    }
}
