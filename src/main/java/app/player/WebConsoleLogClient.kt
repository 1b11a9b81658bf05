/*
 * Writes the console messages that a page's JavaScript reports to the debug log, with their line
 * number and source.
 */
package app.player

import android.webkit.WebChromeClient
import app.util.Logger

class WebConsoleLogClient : WebChromeClient() {

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceId: String) {
        Logger.debug("<js> $message -- From line $lineNumber of $sourceId")
    }
}
