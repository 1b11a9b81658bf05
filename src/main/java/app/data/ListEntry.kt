/*
 * Rows of a list: a placeholder, or an article with its position.
 */
package app.data

sealed class ListEntry {
    object Placeholder : ListEntry()
    class ArticleEntry(val article: Article, val position: Int) : ListEntry()
}
