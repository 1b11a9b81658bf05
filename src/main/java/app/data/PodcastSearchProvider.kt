/*
 * Acts as a factory for podcast search: each invocation creates a new paging source of PodcastInfo
 * whose only query parameter is the keyword.
 */
package app.data

import java.util.TreeMap

class PodcastSearchProvider(private val keyword: String, private val repository: DataRepository) :
    () -> DataPagingSource<PodcastInfo> {
    override fun invoke(): DataPagingSource<PodcastInfo> {
        val params = TreeMap<String, String>()
        params["keyword"] = keyword
        return DataPagingSource<PodcastInfo>(
            PodcastInfo::class.java,
            repository.apiService,
            params,
            false
        )
    }
}
