package com.talvavio.lingo.activity.service

import app.core.App

object AudioStopAction : () -> Unit {
    override fun invoke() {
        // Stops only while playing. Does nothing when there is no audio service.
        if (App.audioService?.isPlaying() == true) {
            App.audioService?.controller?.stop()
        }
    }
}
