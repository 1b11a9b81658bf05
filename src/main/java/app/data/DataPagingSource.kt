/*
 * Supplies page-numbered lists of articles, books or podcasts to the Paging library, choosing the
 * backend call from the item class given at construction. Each load writes the page number and a
 * fixed page size of 50 into the shared query map, then the matching fetcher sends that map and
 * wraps each element of the reply's list array. Pages run forward only, starting at 1.
 */
package app.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.network.ApiException
import app.network.ApiService
import app.util.Logger
import app.view2.getStringField
import java.util.SortedMap
import java.util.TreeMap

class DataPagingSource<T : Any>(
    private val itemType: Class<T>,
    private val apiService: ApiService,
    queryParams: TreeMap<String, String>,
    private val ignoreAnchor: Boolean
) : PagingSource<Int, T>() {
    /**
     * Held by reference, so the pageNo and pageSize entries written by load also land in the
     * caller's TreeMap.
     */
    private val queryParams: SortedMap<String, String> = queryParams

    override fun getRefreshKey(state: PagingState<Int, T>): Int? {
        if (ignoreAnchor) return null
        val anchorPos = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPos)
        // Since load always sets prevKey to null, this gives nextKey minus one: an anchor on page
        // 3 with nextKey 4 refreshes from 3, while the last page, whose nextKey is null, yields
        // null and restarts at page 1.
        return anchorPage?.let { page -> page.prevKey?.plus(1) ?: page.nextKey?.minus(1) }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> =
        try {
            val page = params.key ?: 1
            // Must precede the fetch, because each fetcher sends the whole map as its query.
            queryParams["pageNo"] = page.toString()
            queryParams["pageSize"] = 50.toString()
            @Suppress("UNCHECKED_CAST")
            val items = when (itemType) {
                // Matches the exact Class object, so a subclass falls to the else branch and ends
                // as an error page.
                Article::class.java -> fetchArticles()
                Book::class.java -> fetchBooks()
                PodcastInfo::class.java -> fetchPodcasts()
                else -> throw IllegalArgumentException("Unknown argument")
            } as List<T>
            // A short page means there is nothing further to load
            LoadResult.Page(
                items,
                prevKey = null,
                nextKey = if (items.size < 50) null else page + 1
            )
        } catch (e: Exception) {
            // Every failure, an unsupported itemType included, becomes an error result rather than
            // propagating.
            Logger.error("### load error >> ${ApiException(e)}", e)
            LoadResult.Error(e)
        }

    /**
     * Keys each item by its id field and keeps the raw JSON object; the book and podcast fetchers
     * below follow the same shape.
     */
    private suspend fun fetchArticles() = apiService.listArticles(queryParams).let { json ->
        ArrayList<Article>().apply {
            json.getAsJsonArray("list").forEach { item ->
                val obj = item.asJsonObject
                add(Article(getStringField(obj, "id"), obj))
            }
        }
    }

    private suspend fun fetchBooks() = apiService.listBooks(queryParams).let { json ->
        ArrayList<Book>().apply {
            json.getAsJsonArray("list").forEach { item ->
                val obj = item.asJsonObject
                add(Book(getStringField(obj, "id"), obj))
            }
        }
    }

    private suspend fun fetchPodcasts() = apiService.listPodcasts(queryParams).let { json ->
        ArrayList<PodcastInfo>().apply {
            json.getAsJsonArray("list").forEach { item ->
                val obj = item.asJsonObject
                add(PodcastInfo(getStringField(obj, "id"), obj))
            }
        }
    }
}
