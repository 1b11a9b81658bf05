package app.player

import android.content.Context
import android.webkit.WebView
import app.core.Preferences
import app.ui.binding.MiniPlayerBinding

class WordLookupHelper(private val context: Context, word: String, paragraph: String) {

    /**
     * Must be assigned before loadWord is called.
     */
    lateinit var binding: MiniPlayerBinding
    private val paragraph: String
    val results: MutableList<Any> = ArrayList()
    private var word: String

    companion object {
        /**
         * Matches one trailing punctuation mark, optionally followed by a quote, e.g. "end.”"
         * loses ".”".
         */
        val PUNCTUATION_RE = Regex(" [,.!?]('|\"|\u201D)?\$ ".trim())
        /**
         * Matches every straight or curly double quote anywhere in the text.
         */
        val QUOTE_RE = Regex(" [\"\u201C\u201D] ".trim())
    }

    init {
        this.word = stripPunctuation(word)
        this.paragraph = paragraph
    }

    private fun stripPunctuation(text: String): String {
        if (text.isEmpty()) return text
        var result = text
        try {
            // the original text is kept if any step fails
            var stripped = text.trim()
            // Punctuation goes first, then quotes: "\"Hi!\"" becomes "\"Hi" and then "Hi".
            stripped = stripped.replace(PUNCTUATION_RE, "")
            stripped = stripped.replace(QUOTE_RE, "")
            result = stripped
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun loadWord(query: String) {
        val dict = Preferences.dictionary
        val url = dict.buildSearchUrl(query)
        (binding.title as WebView).loadUrl(url)
    }
}
