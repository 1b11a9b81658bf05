/*
 * Helpers for formatting times and durations, reading fields from Gson objects with fallback
 * values, parsing JSON text, and running work on the main thread. The JSON field readers catch any
 * exception, so a missing key, a JSON null or a wrong type all give the same fallback. The
 * formatters take milliseconds, or a "yyyy-MM-dd HH:mm" string, and return display text.
 */
package app.view2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import app.core.App
import app.util.Logger
import com.talvavio.lingo.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * A null input gives an empty string; otherwise whole seconds are formatted, e.g. 125000 ms gives
 * 125 s, shown as "02:05".
 */
fun formatElapsedMillis(millis: Long?): String {
    if (millis == null)
        return ""

    return DateUtils.formatElapsedTime(millis / 1000)
}

/**
 * A missing key makes the !! throw, and a JSON null or non-primitive makes asString throw; each is
 * caught and turned into "".
 */
fun getStringField(json: JsonObject, key: String): String {
    return try {
        json.get(key)?.asString!!
    } catch (e: Exception) {
        ""
    }
}

/**
 * Same fallback rule as getStringField, with 0 as the fallback.
 */
fun getLongField(json: JsonObject, key: String): Long {
    return try {
        json.get(key)?.asLong!!
    } catch (e: Exception) {
        0
    }
}

/**
 * The URL the item JSON holds under the key; the server sends absolute URLs, and a missing key
 * gives an empty string.
 */
fun resolveUrl(info: JsonObject, key: String): String = getStringField(info, key)

fun postDelayedOnMain(delay: Long, callback: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(CallbackRunnable(1, callback), delay)
}

/**
 * Zero or negative times give the "unknown" label.
 */
fun formatMinutes(time:Long):String {
    if (time <= 0)return App.applicationContext.getString(R.string.label_time_minutes_unknown)

    // Rounds to the nearest minute, then clamps to at least 1: 20000 ms gives 0, which becomes 1;
    // 90000 ms gives 1.5, which rounds to 2.
    var minutes = (time / (1000.0 * 60.0)).roundToInt()
    if (minutes < 1)minutes = 1

    return App.applicationContext.getString(R.string.label_time_minutes, minutes)
}

/**
 * On the main thread the callback runs at once, before this returns; from any other thread it is
 * posted and runs later.
 */
fun Context.runOnUiThread(callback: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        callback(this)
    } else {
        Handler(Looper.getMainLooper()).post { callback(this) }
    }
}

/**
 * Without a time zone the parser uses the device default; a parse failure is logged and the input
 * string is returned unchanged.
 */
fun formatRelativeTime(dateTime: String, timeZone: TimeZone? = null): String {
    return try {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        if (timeZone != null) {
            dateFormat.timeZone = timeZone
        }
        DateUtils.getRelativeTimeSpanString(dateFormat.parse(dateTime)!!.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
    } catch (e: Exception) {
        Logger.error("error - " + e.message, e)
        dateTime
    }
}

fun parseJsonObject(json: String): JsonObject {
    return JsonParser().parse(json).asJsonObject
}
