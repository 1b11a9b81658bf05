/*
 * Builds, on each call, a fresh paging source of books filtered by the stored keyword through the
 * repository's API service.
 */
package app.data

import java.util.TreeMap

class BookSearchProvider(private val keyword: String, private val repository: DataRepository) : () -> DataPagingSource<Book> {
    override fun invoke(): DataPagingSource<Book> {
        val params = TreeMap<String, String>()
        params["keyword"] = keyword
        return DataPagingSource<Book>(Book::class.java, repository.apiService, params, false)
    }

}
