package app.podcast.viewmodel

import app.view2.getStringField
import com.talvavio.lingo.activity.viewmodel.PodcastSearchViewModel

// ポッドキャストの追加をリクエストし、結果の ID（結果が無ければ空文字）を addedPodcastId に設定する。
internal suspend fun PodcastSearchViewModel.requestPodcastAdd(query: String, autoAdd: Boolean) {
    val info = repository.requestPodcastAdd(query, autoAdd)
    if (info != null) {
        addedPodcastId.value = info.id
    } else {
        // A missing result clears the id rather than keeping the old one.
        addedPodcastId.value = ""
    }
}
