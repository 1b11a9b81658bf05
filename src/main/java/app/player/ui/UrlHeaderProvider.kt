package app.player.ui

import com.bumptech.glide.load.model.Headers

/**
 * Request headers for Glide image loads; kind names the caller (0 lists and reminders, 1 the
 * media notification), and every kind sends Glide's default headers.
 */
data class UrlHeaderProvider(val kind: Int = 0) : Headers {
    override fun getHeaders(): Map<String, String> = Headers.DEFAULT.headers
}
