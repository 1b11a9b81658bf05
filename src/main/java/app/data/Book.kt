/*
 * Book wraps a JSON object and builds BookItem objects from the entries of its "items" array.
 */
package app.data

import app.view2.getStringField
import com.google.gson.JsonObject

data class Book(val id: String, val info: JsonObject) {
    val bookItems: ArrayList<BookItem>
        get() {
        val result = ArrayList<BookItem>()

        val items = info.getAsJsonArray("items")
        for (itemElem in items) {
            val itemInfo = itemElem.asJsonObject
            val id = getStringField(itemInfo, "id")

            val bookItem = BookItem(id, itemInfo)
            result.add(bookItem)
        }
        return result
    }
}
