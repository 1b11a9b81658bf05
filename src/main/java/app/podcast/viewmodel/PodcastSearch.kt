/*
 * Lowercases with Locale.ROOT rules before searching, so the device language does not change the
 * query sent.
 */
package app.podcast.viewmodel

import com.talvavio.lingo.activity.viewmodel.PodcastSearchViewModel

// 検索語を小文字にしてポッドキャストを検索し、結果を results に設定する。
internal suspend fun PodcastSearchViewModel.searchPodcast(query: String) {
    val lowerQuery = query.lowercase()
    results.value = repository.searchPodcast(lowerQuery)
}
