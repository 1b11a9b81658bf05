/*
 * Promotes the given AudioService to the foreground, showing the passed notification under id 412.
 */
package com.talvavio.lingo.activity.service

import android.app.Notification

class ForegroundStarter(
    private val service: AudioService
) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        service.startForeground(412, notification)
    }
}
