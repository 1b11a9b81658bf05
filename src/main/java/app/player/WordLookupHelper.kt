/*
 * Shows a bottom sheet that looks up a word from a paragraph in the currently chosen dictionary.
 * The constructor cleans punctuation and quotes off the word. show() builds the sheet, fills
 * binding, adds one chip per distinct cleaned paragraph word and loads the page. loadWord can
 * later load another query into that same page.
 */
package app.player

import android.content.Context
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.Preferences
import app.favorite.SwitchClickListener
import app.listener.MultiListener
import app.player.ui.NestedScrollWebView
import app.ui.binding.MiniPlayerBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.talvavio.lingo.R

class WordLookupHelper(private val context: Context, word: String, paragraph: String) {

    /**
     * Assigned only in show(); reading it before then, as loadWord does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MiniPlayerBinding
    private val paragraph: String
    val results: MutableList<Any> = ArrayList()
    private var word: String

    companion object {
        /**
         * trim() removes the spaces around each pattern. PUNCTUATION_RE matches one final , . ! or
         * ?, optionally followed by an apostrophe, a straight double quote or a right curly quote.
         * QUOTE_RE matches any straight or curly double quote.
         */
        val PUNCTUATION_RE = Regex(" [,.!?]('|\"|\u201D)?\$ ".trim())
        val QUOTE_RE = Regex(" [\"\u201C\u201D] ".trim())
    }

    init {
        this.word = stripPunctuation(word)
        this.paragraph = paragraph
    }

    /**
     * Example: "Stop!" loses !" at the end and then its opening quote, which leaves Stop. Only one
     * final mark goes, so wait... becomes wait..
     */
    private fun stripPunctuation(text: String): String {
        if (text.isEmpty()) return text
        var result = text
        try {
            // the original text is kept if any step fails
            var stripped = text.trim()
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
        // The URL comes from the dictionary set at call time, so a change of dictionary applies
        // from the next load.
        val url = dict.buildSearchUrl(query)
        (binding.subtitleText as WebView).loadUrl(url)
    }

    /**
     * Opens the lookup sheet: the dictionary page for the word, a chip for each word of the
     * paragraph (the looked-up one checked, a tap looks up another), and the toolbar's
     * open-in-browser action.
     */
    fun show() {
        val dialog = BottomSheetDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_word_lookup, null, false)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        val chipGroup = view.findViewById<ChipGroup>(R.id.chipGroup)
        val webView = view.findViewById<NestedScrollWebView>(R.id.webView)
        // The page is both subtitle and title, the names its readers use for it.
        binding = MiniPlayerBinding(view as ConstraintLayout, toolbar, chipGroup, webView, webView, 3)

        toolbar.title = word
        toolbar.inflateMenu(R.menu.menu_web_sheet)
        toolbar.setOnMenuItemClickListener(MultiListener(1, toolbar, this))

        val inflater = LayoutInflater.from(chipGroup.context)
        // Example: Hi, you. Hi! becomes Hi, you, Hi, and distinct() leaves the chips Hi and you; a
        // lone comma becomes empty and is dropped.
        paragraph.split(Regex("\\s+")).map { stripPunctuation(it) }.filter { it.isNotEmpty() }.distinct().forEach {
            val chip = inflater.inflate(R.layout.ui_chip_choice, chipGroup, false) as Chip
            chip.text = it
            chipGroup.addView(chip)
            // Only the chip equal to the cleaned word is checked, and the comparison is
            // case-sensitive.
            chip.isChecked = it == word
            chip.setOnClickListener(SwitchClickListener(1, this, it))
        }

        PopupSheets.setupWebView(webView, dialog)
        webView.webViewClient = NaverPageFixClient()
        webView.webChromeClient = ConsoleLogChromeClient()

        dialog.setContentView(view)
        dialog.setOnDismissListener(DismissListener(this, 0))
        PopupSheets.pauseForPopup()
        dialog.show()
        loadWord(word)
    }
}
