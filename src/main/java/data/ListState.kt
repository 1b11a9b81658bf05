package data

/**
 * A list screen's filter state: filter name to value (BookViewModel.bookState).
 */
class ListState(val filters: MutableMap<String, Any> = mutableMapOf())
