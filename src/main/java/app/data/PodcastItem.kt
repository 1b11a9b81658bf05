/*
 * Makes a podcast episode a PODCAST_ITEM ContentItem that can cross a Parcel: writeToParcel writes
 * the id and then the JSON text, and CREATOR reads them back in that same order and parses the
 * JSON again.
 */
package app.data

import android.os.Parcel
import android.os.Parcelable
import app.view2.parseJsonObject
import com.google.gson.JsonObject

class PodcastItem(id: String, info: JsonObject) : ContentItem(ContentType.PODCAST_ITEM, id, info) {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(info.toString())
    }

    companion object CREATOR : Parcelable.Creator<PodcastItem> {
        override fun createFromParcel(parcel: Parcel): PodcastItem {
            val id = parcel.readString()!!
            val infoStr = parcel.readString()!!

            // The info object is rebuilt from its text form rather than shared with the sender.
            val info = parseJsonObject(infoStr)
            return PodcastItem(id, info)
        }

        override fun newArray(size: Int): Array<PodcastItem?> {
            return arrayOfNulls(size)
        }
    }
}
