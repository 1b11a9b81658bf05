package text

import java.util.regex.Pattern

/**
 * Patterns that turn an HTML description into plain text: tags, character entities and runs of
 * whitespace.
 */
object HtmlPatterns {
    val tagPattern: Pattern = Pattern.compile("<[^>]*>")
    val entityPattern: Pattern = Pattern.compile("&(#\\d+|#x[0-9a-fA-F]+|[a-zA-Z]+);")
    val whitespacePattern: Pattern = Pattern.compile("\\s+")
}
