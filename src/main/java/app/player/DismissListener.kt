/*
 * Handles a dialog being dismissed, with `type` choosing how `target` is cast and cleaned up.
 * Types 1 and 2 only null the target's `dialog` field. Type 0, and any value other than 1 or 2,
 * destroys a WebView held in the target's binding, then resumes playback if it was paused for a
 * popup.
 */
package app.player

import android.content.DialogInterface
import android.webkit.WebView
import app.core.AppFlags
import app.core.App
import app.util.Logger

/**
 * `type` must match `target`'s class: 0 for WordLookupHelper, 1 for PopupMenu, 2 for
 * ScriptLinesDialog and anything else for TextPopup. A mismatch throws ClassCastException at the
 * cast inside onDismiss.
 */
internal class DismissListener(private val target: Any, private val type: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        when (type) {
            0 -> { // WordLookupHelper
                val target = target as WordLookupHelper
                try {
                    (target.binding.subtitleText as WebView).destroy()
                } catch (e: Exception) {
                    // A failed destroy is only logged, so the playback resume below still runs.
                    Logger.error("### Webview destroy error", e)
                }
                // Cleared only once. play is called only when the service isn't playing.
                if (AppFlags.pausedForPopup) {
                    AppFlags.pausedForPopup = false
                    if (App.audioService?.isPlaying() != true) {
                        App.audioService?.mediaSessionHelper?.play()
                    }
                }
            }
            1 -> { // PopupMenu
                val target = target as PopupMenu
                target.dialog = null
            }
            2 -> { // ScriptLinesDialog
                val target = target as ScriptLinesDialog
                target.dialog = null
            }
            else -> { // TextPopup
                val target = target as TextPopup
                try {
                    (target.binding!!.description as WebView).destroy()
                } catch (e: Exception) {
                    Logger.error("### Webview destroy error", e)
                }
                // Same resume rule as type 0. With no audio service, `isPlaying()` yields null,
                // null != true holds, and the null-safe play call then does nothing.
                if (AppFlags.pausedForPopup) {
                    AppFlags.pausedForPopup = false
                    if (App.audioService?.isPlaying() != true) {
                        App.audioService?.mediaSessionHelper?.play()
                    }
                }
            }
        }
    }
}
