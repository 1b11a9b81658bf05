package app.data

/**
 * An article tag from the "tagsArticle" config.
 */
data class Tag(val id: String, val name: String)
