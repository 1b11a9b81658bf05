/*
 * Stops the controller only when the global audio service exists and reports playing.
 */
package com.talvavio.lingo.activity.service

import app.core.App as AppGlobals

object AudioStopAction : () -> Unit {
    override fun invoke() {
        if (AppGlobals.audioService?.isPlaying() == true) {
            AppGlobals.audioService?.controller?.stop()
        }
    }
}
