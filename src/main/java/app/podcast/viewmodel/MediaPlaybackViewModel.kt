/*
 * Mirrors the shared MediaConnection state into three LiveData values. Each view model owns one
 * listener in MediaConnection.listeners, and every access to that list holds its lock. Events
 * arrive through postValue, so they can come from any thread.
 */
package app.podcast.viewmodel

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.playback.MediaConnection

/**
 * A [ViewModel] that relays media connection events to the UI through [MutableLiveData].
 *
 * [connect] registers the callback and starts connecting the media browser when needed;
 * the callback is unregistered again in [onCleared].
 */
class MediaPlaybackViewModel : ViewModel() {
    inner class MediaControllerCallback : MediaConnection.ConnectionListener() {
        override fun onControllerConnected(controller: MediaControllerCompat) {
            isConnected.postValue(true)
        }

        /**
         * Metadata and playback state are reset to null here so observers keep no stale values
         * after a disconnect.
         */
        override fun onControllerDisconnected() {
            isConnected.postValue(false)
            mediaMetadata.postValue(null)
            playbackState.postValue(null)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            mediaMetadata.postValue(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state)
        }
    }

    val isConnected = MutableLiveData<Boolean>()
    val mediaMetadata = MutableLiveData<MediaMetadataCompat>()
    val playbackState = MutableLiveData<PlaybackStateCompat>()
    val callback = MediaControllerCallback()

    override fun onCleared() {
        synchronized(MediaConnection.listeners) {
            MediaConnection.listeners.remove(callback)
        }
    }

    fun connect() {
        synchronized(MediaConnection.listeners) {
            // The contains check stops repeated connect calls from registering this callback
            // twice, which would post every event twice.
            if (!MediaConnection.listeners.contains(callback)) {
                MediaConnection.listeners.add(callback)
            }
            // When already connected, the controller's current metadata and playback state are
            // replayed through the callback so the LiveData fill without waiting for a change.
            if (MediaConnection.isConnected) {
                MediaConnection.controller?.let { controller ->
                    callback.onControllerConnected(controller)
                    callback.onMetadataChanged(controller.metadata)
                    callback.onPlaybackStateChanged(controller.playbackState)
                }
            } else if (!MediaConnection.isConnecting) {
                // The flag is set before browser.connect() so a second connect call while one is
                // pending starts no new connection.
                MediaConnection.isConnecting = true
                MediaConnection.browser.connect()
            }
        }
    }
}
