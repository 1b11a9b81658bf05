/*
 * Keeps one process-wide connection from a MediaBrowserCompat to AudioService and passes its
 * controller's events on to the registered ConnectionListener objects. When the browser connects,
 * onConnected builds a MediaControllerCompat from the session token and registers
 * controllerCallback on it. It then gives the controller to each listener and pushes the current
 * metadata and playback state, so listeners start in sync. Later changes flow from
 * controllerCallback through notifyMetadataChanged and notifyPlaybackStateChanged. A failed
 * connection or a destroyed session runs disconnect, which sends null state and metadata, reports
 * the disconnect, drops the controller and empties the listener list.
 */
package app.playback

import android.content.ComponentName
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.core.App
import com.talvavio.lingo.activity.service.AudioService

/**
 * Holds the active MediaBrowser -> MediaController connection to the background
 * AudioService and relays state/metadata changes to registered listeners.
 */
object MediaConnection {

    /**
     * Non-null only between onConnected and disconnect; onConnectionSuspended does not clear it.
     */
    var controller: MediaControllerCompat? = null
        private set
    var isConnected = false
        private set
    var isConnecting = false

    /**
     * Emptied by disconnect, so a listener added before a failure gets no further events until it
     * is added again.
     */
    val listeners = ArrayList<ConnectionListener>()

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            notifyMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            notifyPlaybackStateChanged(state)
        }

        // Unlike the browser's onConnectionFailed(), this leaves isConnected and isConnecting as they were.
        override fun onSessionDestroyed() {
            disconnect()
        }
    }

    /**
     * Creating the browser does not connect it; onConnected runs only after connect() has been
     * called on this browser.
     */
    val browser: MediaBrowserCompat = MediaBrowserCompat(
        App.applicationContext,
        ComponentName(App.applicationContext, AudioService::class.java),
        object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                isConnected = true
                isConnecting = false
                val controller =
                    MediaControllerCompat(
                        App.applicationContext,
                        browser.sessionToken
                    )
                this@MediaConnection.controller = controller
                controller.registerCallback(controllerCallback)
                for (listener in listeners) {
                    listener.onControllerConnected(controller)
                }
                // Apply current state immediately.
                notifyMetadataChanged(controller.metadata)
                notifyPlaybackStateChanged(controller.playbackState)
            }

            override fun onConnectionSuspended() {
                isConnected = false
                isConnecting = false
            }

            override fun onConnectionFailed() {
                isConnected = false
                isConnecting = false
                disconnect()
            }
        },
        null
    )

    private fun disconnect() {
        // Nulls and onControllerDisconnected go out while the listeners are still registered;
        // listeners.clear() comes last so that every one of them hears them.
        notifyPlaybackStateChanged(null)
        notifyMetadataChanged(null)
        for (listener in listeners) {
            listener.onControllerDisconnected()
        }
        controller?.unregisterCallback(controllerCallback)
        controller = null
        listeners.clear()
    }

    private fun notifyMetadataChanged(metadata: MediaMetadataCompat?) {
        for (listener in listeners) {
            listener.onMetadataChanged(metadata)
        }
    }

    private fun notifyPlaybackStateChanged(state: PlaybackStateCompat?) {
        for (listener in listeners) {
            listener.onPlaybackStateChanged(state)
        }
    }

    open class ConnectionListener {
        open fun onControllerConnected(controller: MediaControllerCompat) {}
        open fun onControllerDisconnected() {}
        open fun onMetadataChanged(metadata: MediaMetadataCompat?) {}
        open fun onPlaybackStateChanged(state: PlaybackStateCompat?) {}
    }
}
