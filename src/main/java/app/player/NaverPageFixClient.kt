/*
 * Keeps link navigation inside the WebView. When a page whose URL contains "naver.com" finishes
 * loading, it schedules a script on the main thread after half a second.
 */
package app.player

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.Logger
import app.view2.postDelayedOnMain

class NaverPageFixClient : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        // Clears the height of the page's 'wrap' element shortly after a Naver page has loaded
        if (url.indexOf("naver.com") != -1) {
            postDelayedOnMain(500L, ResetHeightTask(view))
        }
    }

    /**
     * Returning false lets the WebView load the link itself; both overloads answer the same way,
     * so old and new API levels behave alike.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return false
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    private class ResetHeightTask(private val view: WebView) : () -> Unit {

        /**
         * A failure while injecting the script is logged and swallowed.
         */
        override fun invoke() {
            try {
                view.loadUrl("javascript:document.getElementById('wrap').style.height = null;")
            } catch (e: Exception) {
                Logger.error("error - " + e.message, e)
            }
        }
    }
}
