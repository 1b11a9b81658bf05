package app.data

/**
 * Search filters as set in the search dialog: "keyword" (String), "sync" (Boolean) and
 * "tags" (List<String>).
 */
class SearchQuery(val params: Map<String, Any>) {
    fun keyword(): String = params["keyword"] as? String ?: ""
}
