package app.data

import com.google.gson.JsonObject

/**
 * One podcast found by the podcast search: feedUrl, title, author, thumb, image.
 */
data class SearchResult(val json: JsonObject)
