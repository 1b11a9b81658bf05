/*
 * Returns false from both URL-loading overrides, so every link a page follows loads inside the
 * same WebView instead of being handed off.
 */
package app.player

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class PassThroughWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }
}
