/*
 * Stops playback through the handler when audio output is about to become noisy and something is
 * playing. If the screen is not interactive, it also takes the service out of the foreground while
 * keeping its notification.
 */
package app.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.PowerManager
import app.core.App

// Handle unplugging headphones.
class NoisyReceiver(val controller: AudioFocusHandler) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action && controller.isPlaying()) {
            controller.stop()
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isInteractive) {
                App.audioService?.stopForeground(false)
            }
        }
    }
}
