/*
 * Removes one filter from a search when its chip's close icon is tapped. It copies the query's
 * parameters and drops the entry that the chip's value names. Then it takes the chip out of the
 * owner's group and hands a new SearchQuery to the owner's onQueryChanged. The value must carry
 * one of the prefixes K:, S: or T: that SearchChipsController.addChip writes.
 */
package app.player.ui

import android.view.View
import com.google.android.material.chip.Chip
import app.data.SearchQuery

class ChipCloseClickListener(private val searchQuery: SearchQuery, private val value: String, private val owner: SearchChipsController, private val chip: Chip) : View.OnClickListener {

    override fun onClick(v: View?) {
        @Suppress("UNCHECKED_CAST")
        val searchMap = searchQuery.params.toMutableMap().apply {
            forEach { (k, v) ->
                if (k == "tags")
                    put(k, (v as List<String>).toMutableList())
                else
                    put(k, v)
            }
        }

        when {
            // A value with no known prefix throws IllegalArgumentException before any view or
            // callback is touched.
            value.startsWith("K:") -> {
                searchMap.remove("keyword")
            }
            value.startsWith("S:") -> {
                searchMap.remove("sync")
            }
            // For T:a the tag a is removed, and if it was the last one the tags key goes too.
            // Without a tags list nothing changes.
            value.startsWith("T:") -> {
                val tag = value.removePrefix("T:")
                when (val t = searchMap["tags"]) {
                    is MutableList<*> -> (t as MutableList<String>).apply {
                        remove(tag)
                        if (isEmpty()) searchMap.remove("tags")
                    }
                    else -> Unit
                }
            }
            else -> throw IllegalArgumentException("$value is unknown.")
        }

        owner.chipGroup.removeView(chip)
        owner.onQueryChanged?.invoke(SearchQuery(searchMap))
    }

}
