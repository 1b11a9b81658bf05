/*
 * Shows a bottom sheet with the given text above a WebView that opens a Google Translate page for
 * it. show inflates the layout, wires the toolbar menu and dismiss handling, and loads the page
 * only after the sheet is visible. The views go into the binding field, which the toolbar's
 * MultiListener and the DismissListener receive through this.
 */
package app.player

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.Preferences
import app.listener.MultiListener
import app.player.ui.ConsoleLogChromeClient
import app.player.ui.NestedScrollWebView
import app.ui.binding.CardTextBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talvavio.lingo.R
import java.net.URLEncoder

class TextPopup(
    val context: Context,
    val text: String,
) {
    /**
     * Stays null until show runs and is replaced on each call.
     */
    var binding: CardTextBinding? = null

    /**
     * Opens a sheet with the text, its translation page into the language set in "transLangCd",
     * and the toolbar's open-in-browser action.
     */
    fun show() {
        val dialog = BottomSheetDialog(context)
        // Inflated without a parent; the sheet gets its content only through setContentView
        // further down.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_text_popup, null, false)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar)
        val webView = view.findViewById<NestedScrollWebView>(R.id.webView)
        val tvText = view.findViewById<TextView>(R.id.tvText)
        tvText.text = text
        // The cast requires dialog_text_popup to have a ConstraintLayout root.
        binding = CardTextBinding(view as ConstraintLayout, webView, tvText, 0)

        toolbar.setTitle(R.string.menu_popup_translate)
        toolbar.inflateMenu(R.menu.menu_web_sheet)
        toolbar.setOnMenuItemClickListener(MultiListener(3, toolbar, this))

        PopupSheets.setupWebView(webView, dialog)
        // Assigned after setupWebView, so these two clients are the ones in effect for the page
        // load.
        webView.webViewClient = PassThroughWebViewClient()
        webView.webChromeClient = ConsoleLogChromeClient()

        dialog.setContentView(view)
        dialog.setOnDismissListener(DismissListener(this, 3))
        PopupSheets.pauseForPopup()
        dialog.show()
        val lang = Preferences.prefs.getString("transLangCd", "ko")
        // The source language is fixed to English and the target falls back to "ko". Encoding
        // keeps spaces and ampersands from breaking the query, so "a & b" is sent as "a+%26+b".
        webView.loadUrl("https://translate.google.com/?sl=en&tl=$lang&op=translate&text=" + URLEncoder.encode(text, "UTF-8"))
    }
}
