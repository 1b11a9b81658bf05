package app.util

import android.util.Log

/** The app's one log: a thin android.util.Log wrapper under the tag "lingo". */
object Logger {
    private const val TAG = "lingo"

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String, t: Throwable?) {
        Log.e(TAG, msg, t)
    }

    @JvmStatic
    fun d(msg: String) = debug(msg)

    @JvmStatic
    fun e(msg: String, t: Throwable?) = error(msg, t)
}
