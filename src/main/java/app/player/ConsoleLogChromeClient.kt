/*
 * Logs the JavaScript console messages a web page reports, with their line and source, at debug
 * level.
 */
package app.player

import android.webkit.WebChromeClient
import app.util.Logger

class ConsoleLogChromeClient : WebChromeClient() {

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceId: String) {
        Logger.debug("<js> $message -- From line $lineNumber of $sourceId")
    }
}
