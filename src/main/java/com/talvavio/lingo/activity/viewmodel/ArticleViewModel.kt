/*
 * Exposes a paged article list whose request parameters come from uiState, and starts loading
 * favorites at creation. Each new paging source reads uiState and consumes the one-shot
 * shouldReload flag. Entries are numbered, and non-premium users get Placeholder separators. The
 * flow is cached in viewModelScope so collectors share it.
 */
package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.network.ApiService
import app.data.Article
import app.data.DataPagingSource
import app.data.ListEntry
import app.data.SearchQuery
import app.data.store.Favorite
import java.util.TreeMap
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.podcast.viewmodel.ArticleFavoriteLoader
import app.core.AdHelper

class ArticleViewModel @Inject constructor(
    private val apiService: ApiService
) : ViewModel() {
    val uiState = MutableLiveData(SearchQuery(mutableMapOf()))
    val favorites = MutableLiveData<List<Favorite>>()

    init {
        // Favorite loading starts on the main thread as soon as the view model is created.
        viewModelScope.launch { ArticleFavoriteLoader(this@ArticleViewModel).load() }
    }

    // 서버로부터 페이징 처리된 데이터 로딩
    val listFlow: Flow<PagingData<ListEntry>> = Pager(PagingConfig(pageSize = 50), null) {
        // The factory runs once per new source, so uiState changes take effect only when the pager
        // creates a source.
        val state = uiState.value
        val params = if (state != null) {
            // 필터 값을 키 순서대로 요청 파라미터로 변환
            val map = TreeMap<String, String>()
            for (entry in state.params.toSortedMap()) {
                // Tags are sorted and comma-joined, so [b, a] gives "a,b". Other values use
                // toString, and empty results are dropped.
                val value = if (entry.key == "tags") {
                    @Suppress("UNCHECKED_CAST")
                    (entry.value as List<String>).sorted().joinToString(",")
                } else {
                    entry.value.toString()
                }
                if (value.isNotEmpty()) {
                    map[entry.key] = value
                }
            }
            map
        } else {
            TreeMap()
        }
        val source = DataPagingSource(Article::class.java, apiService, params, shouldReload)
        // Reset after being passed to the source, so one reload request affects only one source.
        shouldReload = false
        source
    }.flow
        .map { pagingData ->
            var position = 0
            pagingData
                .map { article -> ListEntry.ArticleEntry(article, position++) }
                // 10개 단위로 구분 항목 삽입
                .insertSeparators { before: ListEntry.ArticleEntry?, after: ListEntry.ArticleEntry? ->
                    if (before != null && after != null && before.position % 10 == 2) {
                        if (!AdHelper.isPremiumUser()) {
                            return@insertSeparators ListEntry.Placeholder
                        }
                    }
                    null
                }
        }
        .cachedIn(viewModelScope)

    var shouldReload: Boolean = false
}
