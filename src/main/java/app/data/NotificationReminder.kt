package app.data

import com.google.gson.JsonObject

/**
 * The server's daily reminder: date (epoch ms), title, descr, image.
 */
class NotificationReminder(val payload: JsonObject)
