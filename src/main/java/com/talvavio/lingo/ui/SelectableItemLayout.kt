/*
 * Turns a LinearLayout into a group of keyed choices: each child's layout params carry a key, a
 * string value and a selected flag, and the layout reports those entries through listener
 * callbacks. Adding a child checks its key and value, clears selected siblings in radio mode,
 * reports the entry and hooks up tap handling. The selected* properties rebuild their lists from
 * the children's params on every read, so the params are the only place selection state lives.
 */
package com.talvavio.lingo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import app.podcast.viewmodel.AppUtils
import app.ui.actions.ClickHandler
import java.util.AbstractMap

class SelectableItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0) {
    var itemLayout = 0
    var radioMode: Boolean = false
    var onItemAddedListener: ((View, Map.Entry<String, Any>, Boolean) -> Unit)? = null
    var onItemDeselectedListener: ((View, Map.Entry<String, Any>, Boolean) -> Unit)? = null

    init {
        // Only index 0 is read, as the radio-mode flag with default false; recycle sits in finally
        // so the TypedArray is released even if reading fails.
        var a = context.theme.obtainStyledAttributes(attrs, AppUtils.radioGroupAttrs, 0, 0)
        try {
            radioMode = a.getBoolean(0, false)
        } finally {
            a.recycle()
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams? {
        // Horizontal children default to wrap_content both ways, vertical ones to full width and
        // wrap_content height, both with weight 0.
        return when (orientation) {
            HORIZONTAL -> LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT)
            VERTICAL -> LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT)
            else -> null
        }
    }

    /**
     * Only children that are currently selected are cleared, and each is reported after its flag
     * is already false; unselected children get no callback.
     */
    fun uncheckOthers(selectedView: View) {
        children.forEach { child ->
            if (child != selectedView) {
                val params = child.layoutParams as LayoutParams

                if (params.selected) {
                    params.selected = false
                    onItemDeselectedListener?.invoke(child, AbstractMap.SimpleEntry(params.key!!, params.value!!), params.selected)
                }
            }
        }
    }

    /**
     * When this is false, ViewGroup converts the params through generateLayoutParams(lp), and that
     * copy has no key or value, so onViewAdded rejects the child.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams) = p is LayoutParams
    /**
     * Each read walks the children in layout order: with A selected, B not and C selected,
     * selectedKeys is [A, C] and selectedKey is A's key.
     */
    val selectedKeys get() = mutableListOf<String>().apply { children.forEach { child -> val params = child.layoutParams as LayoutParams; if (params.selected) { add(params.key!!) } } }
    val selectedKey get() = selectedKeys.let { keys -> if (keys.isEmpty()) { null } else { keys[0] } }
    val selectedValues get() = mutableListOf<Any>().apply { children.forEach { child -> val params = child.layoutParams as LayoutParams; if (params.selected) { add(params.value!!) } } }
    val selectedValue get() = selectedValues.let { values -> if (values.isEmpty()) { null } else { values[0] } }
    val selectedItems get() = mutableListOf<Map.Entry<String, Any>>().apply { children.forEach { child -> val params = child.layoutParams as LayoutParams; if (params.selected) { add(AbstractMap.SimpleEntry(params.key!!, params.value!!)) } } }
    val selectedItem get() = selectedItems.let { items -> if (items.isEmpty()) { null } else { items[0] } }

    /**
     * Runs once the child is attached and throws for a missing or empty key or value. In radio
     * mode a newly added selected child clears earlier selected siblings, so the last one added
     * wins, and their deselect callbacks arrive before this child's add callback.
     */
    override fun onViewAdded(child: View) {
        val params = child.layoutParams as LayoutParams

        if (params.key.isNullOrEmpty() || params.value.isNullOrEmpty() )
            throw IllegalArgumentException("SelectableItemLayout is required key and value.")

        val key = params.key!!
        val value = params.value!!
        val selected = params.selected

        if (radioMode && selected) {
            uncheckOthers(child)
        }

        onItemAddedListener?.invoke(child, AbstractMap.SimpleEntry(key, value), selected)

        // A tap selects the child (radio mode: and clears the others) or flips it (checkbox mode).
        child.setOnClickListener(ClickHandler(this, 9))
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
        return LayoutParams(lp)
    }

    /**
     * The XML constructor reads the key from attribute index 0, the selected flag from 1 and the
     * value from 2; the other constructors leave key and value null.
     */
    class LayoutParams : LinearLayout.LayoutParams {
        var key: String? = null
        var value: String? = null
        var selected = false

        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {

            c.obtainStyledAttributes(attrs, AppUtils.keyedLayoutAttrs).apply {
                key = getString(0)
                value = getString(2)
                selected = getBoolean(1, false)
                recycle()
            }
        }
        constructor(size: Int) : super(size, WRAP_CONTENT, 0f)
    }
}
