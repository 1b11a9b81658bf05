/*
 * Converts stored column values to and from model types: content and favorite types to the
 * single-letter codes A, B and C, JSON text to JsonObject, and epoch milliseconds to Date. Every
 * function returns null for null input.
 */
package app.data.store

import app.data.ContentItem
import app.data.store.Favorite.FavoriteType
import app.view2.parseJsonObject
import com.google.gson.JsonObject
import java.util.Date

fun toItemType(s: String?): ContentItem.ContentType? {
    return s?.let {
        // An unknown code throws IllegalArgumentException instead of returning null; for example
        // "B" gives BOOK_ITEM and "X" throws.
        when (s) {
            "A" -> ContentItem.ContentType.ARTICLE
            "B" -> ContentItem.ContentType.BOOK_ITEM
            "C" -> ContentItem.ContentType.PODCAST_ITEM
            else -> throw IllegalArgumentException("invalid code : $s")
        }
    }
}

fun toFavoriteType(s: String?): FavoriteType? {
    return s?.let {
        when (s) {
            "A" -> FavoriteType.ARTICLE
            "B" -> FavoriteType.BOOK
            "C" -> FavoriteType.PODCAST
            else -> throw IllegalArgumentException("invalid code : $s")
        }
    }
}

fun toJsonObject(s: String?): JsonObject? {
    return s?.let { parseJsonObject(s) }
}

fun toDate(l: Long?): Date? {
    return if (l == null) null else Date(l)
}

fun toItemTypeCode(type: ContentItem.ContentType?): String? {
    // With no else branch, a new ContentType constant stops this from compiling until it gets a
    // code.
    return when (type) {
        null -> null
        ContentItem.ContentType.ARTICLE -> "A"
        ContentItem.ContentType.BOOK_ITEM -> "B"
        ContentItem.ContentType.PODCAST_ITEM -> "C"
    }
}

fun toFavoriteTypeCode(type: FavoriteType?): String? {
    return when (type) {
        null -> null
        FavoriteType.ARTICLE -> "A"
        FavoriteType.BOOK -> "B"
        FavoriteType.PODCAST -> "C"
    }
}

fun toTimestamp(date: Date?): Long? {
    return date?.getTime()
}
