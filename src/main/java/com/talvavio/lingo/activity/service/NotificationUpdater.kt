/*
 * Works like NotificationRefresher, but only while foregroundActive is true. When the flag is
 * false, the call posts nothing and sets it, so the next call posts.
 */
package com.talvavio.lingo.activity.service

import android.app.Notification
import app.core.PlaybackDefaults

class NotificationUpdater(
    private val service: AudioService
) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        if (PlaybackDefaults.foregroundActive) {
            val helper = AudioService.notificationHelperOf(service)
            helper.notificationManager.notify(412, notification)
            helper.currentNotification = notification
        } else {
            PlaybackDefaults.foregroundActive = true
        }
    }
}
