package app.menu

import android.view.ActionMode
import android.view.MenuItem
import android.webkit.WebView
import app.core.LookupSheets
import com.google.gson.Gson
import com.talvavio.lingo.activity.test.MyWebView
import com.talvavio.lingo.ui.ScriptView

/**
 * The "dictionary" item of a web view's text-selection menu: reads the selected text with the
 * view's selection script (kind 0: MyWebView, 1: ScriptView), looks it up in the chosen dictionary
 * and closes the selection menu.
 */
class MenuItemClickListener(
    private val webView: WebView,
    private val mode: ActionMode,
    private val kind: Int
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val script = when (kind) {
            0 -> (webView as MyWebView).selectionScript
            else -> (webView as ScriptView).selectedTextScript
        }
        val context = webView.context
        webView.evaluateJavascript(script) { result ->
            // The result comes JSON-encoded: a quoted string, or null.
            val word = Gson().fromJson(result, String::class.java)?.trim() ?: ""
            if (word.isNotEmpty()) LookupSheets.openDictionary(context, word, word)
        }
        mode.finish()
        return true
    }
}
