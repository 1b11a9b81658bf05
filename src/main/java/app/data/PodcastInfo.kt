package app.data

import app.view2.getStringField
import com.google.gson.JsonObject

/**
 * A podcast from the server: its JSON, with the episodes in "items" when the detail was asked for.
 */
data class PodcastInfo(val id: String, val info: JsonObject) {
    val json: JsonObject
        get() = info

    fun episodes(): ArrayList<PodcastItem> {
        val result = ArrayList<PodcastItem>()
        val items = info.getAsJsonArray("items") ?: return result
        for (itemElem in items) {
            val itemInfo = itemElem.asJsonObject
            result.add(PodcastItem(getStringField(itemInfo, "id"), itemInfo))
        }
        return result
    }
}
