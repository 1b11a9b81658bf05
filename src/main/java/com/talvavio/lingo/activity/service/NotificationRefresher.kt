/*
 * Posts the notification under id 412, replacing the one shown with that id, then stores it as
 * current.
 */
package com.talvavio.lingo.activity.service

import android.app.Notification

class NotificationRefresher(
    private val service: AudioService
) : (Notification) -> Unit {
    override fun invoke(notification: Notification) {
        val helper = AudioService.notificationHelperOf(service)
        helper.notificationManager.notify(412, notification)
        helper.currentNotification = notification
    }
}
