/*
 * Forwards each JavaScript console message from a WebView to the debug log, tagged with its line
 * and source.
 */
package app.player.ui

import android.webkit.WebChromeClient
import app.util.Logger

class ConsoleLogChromeClient : WebChromeClient() {

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) = Logger.debug("<js> $message -- From line $lineNumber of $sourceID")
}
