package app.core

import android.content.Context
import app.player.TextPopup
import app.player.WordLookupHelper

/**
 * Opens a word or a text in the app's own sheets: the dictionary chosen in the settings, or the
 * translation towards the chosen translation language (each sheet can open its page in a browser).
 */
object LookupSheets {
    fun openDictionary(context: Context, word: String, text: String) {
        WordLookupHelper(context, word.ifEmpty { text }, text).show()
    }

    fun openTranslate(context: Context, text: String) {
        TextPopup(context, text).show()
    }
}
