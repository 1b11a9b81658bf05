package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.Logger
import java.net.URLEncoder

/**
 * Opens a word or a text outside the app: in the dictionary chosen in the settings, or in Google
 * Translate towards the chosen translation language.
 */
object ShareIntents {
    fun openDictionary(context: Context, word: String, text: String) {
        open(context, Preferences.dictionary.buildSearchUrl(word.ifEmpty { text }))
    }

    fun openTranslate(context: Context, text: String) {
        val target = Preferences.prefs.getString("transLangCd", "ko")
        open(context, "https://translate.google.com/?sl=en&tl=$target&text=${URLEncoder.encode(text, "UTF-8")}&op=translate")
    }

    private fun open(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Logger.error("error - " + e.message, e)
        }
    }
}
