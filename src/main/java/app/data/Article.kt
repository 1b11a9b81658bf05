/*
 * Article is a parcelable content item of type ARTICLE, sent through a Parcel as two strings: its
 * id, then its JSON info written out as text.
 */
package app.data

import android.os.Parcel
import android.os.Parcelable
import app.view2.parseJsonObject
import com.google.gson.JsonObject

class Article(id: String, info: JsonObject) : ContentItem(ContentType.ARTICLE, id, info) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(info.toString())
    }

    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(parcel: Parcel): Article {
            // Reads must follow the write order in writeToParcel, id first, then the info text,
            // which is parsed back into a JsonObject.
            val id = parcel.readString()!!
            val infoStr = parcel.readString()!!

            val info = parseJsonObject(infoStr)
            return Article(id, info)
        }

        override fun newArray(size: Int): Array<Article?> {
            return arrayOfNulls(size)
        }
    }
}
