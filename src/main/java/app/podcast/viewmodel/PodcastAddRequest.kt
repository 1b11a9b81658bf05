/*
 * Suspends while the repository handles the add request with false as its second argument, then
 * publishes the outcome as an id.
 */
package app.podcast.viewmodel

import app.view2.getStringField
import com.talvavio.lingo.activity.viewmodel.PodcastViewModel

// ポッドキャストの追加をリクエストし、結果の ID（結果が無ければ空文字）を addedPodcastId に設定する。
internal suspend fun PodcastViewModel.requestPodcastAdd(query: String) {
    val info = repository.requestPodcastAdd(query, false)
    if (info != null) {
        addedPodcastId.value = info.id
    } else {
        // An empty string, not null, signals no result, so observers must test for emptiness.
        addedPodcastId.value = ""
    }
}
