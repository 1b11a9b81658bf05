/*
 * Keeps the WebView on its page by turning every link request into an ACTION_VIEW intent, and
 * marks the script view ready once a page finishes loading. File links with no host are first
 * rebuilt against the script's page URL.
 */
package app.player.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.Logger
import com.talvavio.lingo.ui.ScriptView

class LinkOpeningWebViewClient(private val scriptView: ScriptView) : WebViewClient() {

    private fun openUrl(uri: Uri) {
        try {
            var finalUri = uri

            if (finalUri.scheme == "file" && finalUri.host.isNullOrEmpty()) {
                scriptView.audioScript.pageUrl?.also {
                    if (it.isNotEmpty()) {
                        val baseUri = Uri.parse(it)
                        val baseUrl = StringBuilder("${baseUri.scheme}://${baseUri.host}").apply {
                            if (baseUri.port != -1) {
                                append(":${baseUri.port}")
                            }
                            append(finalUri.path)
                            if (!baseUri.query.isNullOrEmpty()) {
                                append("?${baseUri.query}")
                            }
                        }.toString()
                        finalUri = Uri.parse(baseUrl)
                    }
                }

            }
            val intent = Intent(Intent.ACTION_VIEW, finalUri)
            scriptView.context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("### error >> $e", e)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        scriptView.ready = true
    }

    /**
     * Returning true for every request stops the WebView loading links itself, and both overloads
     * send the URI to openUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: WebResourceRequest?) = true.also {
        url?.url?.run(::openUrl)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = true.also {
        url?.run { openUrl(Uri.parse(url)) }
    }

}
