/*
 * Turns any exception into a code and a non-null message. For a Retrofit HttpException both come
 * from its JSON error body when it can be read; otherwise the message falls back to the
 * exception's own text.
 */
package app.network

import app.util.Logger
import app.view2.getStringField
import app.view2.parseJsonObject
import com.google.gson.JsonObject
import retrofit2.HttpException

class ApiException(e: Exception) {

    /**
     * Stays "E000" unless an HTTP error body parses and its code field is read.
     */
    var code = "E000"
    val message: String

    init {
        // Prefer the code and message from the JSON error body, falling back to the HTTP message
        var msg = if (e is HttpException) {
            val httpMessage: String? = e.message()
            e.response()?.errorBody()?.let { errorBody ->
                try {
                    // The OkHttp error body can be read only once, so it is consumed here.
                    val jo: JsonObject = parseJsonObject(errorBody.string())
                    code = getStringField(jo, "code")
                    getStringField(jo, "message")
                } catch (ex: Exception) {
                    Logger.error("json parse error.", ex)
                    httpMessage
                }
            } ?: httpMessage
        } else {
            null
        }
        // Non-HTTP exceptions reach this fallback too.
        msg = msg ?: e.message
        message = msg ?: ""
    }

    override fun toString(): String {
        // For example, an unparsed timeout gives "[E000] timeout".
        return "[$code] $message"
    }
}
