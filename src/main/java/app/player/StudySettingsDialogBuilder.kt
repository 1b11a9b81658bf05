/*
 * Holds the options for the study font and size dropdowns, and the callback their listeners run
 * after saving a change. Font items carry family names as String values and size items carry Int
 * sizes, which are the types FontSizeItemClickListener casts them back to.
 */
package app.player

import android.content.Context
import app.player.ui.StudyControlCallback

class StudySettingsDialogBuilder(
    context: Context,
    callback: StudyControlCallback?,
) {
    val callback: (() -> Unit)? = callback

    companion object {
        /**
         * Returns the label of the first item whose value equals value, or an empty string when
         * none matches, null included.
         */
        fun findLabel(items: List<Item>, value: Any?): String {
            val item = items.find { it.value == value }
            var label = item?.label
            if (label == null) label = ""
            return label
        }
    }

    val fontItems: List<Item>
    val sizeItems: List<Item>

    init {
        fontItems = listOf(
            Item("sans-serif", "Sans-Serif"),
            Item("serif", "Serif"),
            Item("monospace", "Monospace"),
        )

        sizeItems = listOf(
            Item(13, "XX-Small"),
            Item(14, "X-Small"),
            Item(15, "Small"),
            Item(16, "Medium"),
            Item(18, "Large"),
            Item(20, "X-Large"),
            Item(22, "XX-Large"),
        )
    }

    class Item(val value: Any, val label: String) {

        override fun toString(): String {
            return label
        }
    }
}
