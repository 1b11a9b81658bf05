/*
 * Walks a ViewGroup's children by index, rereading childCount each step. remove deletes the last
 * returned child and steps back, so none are skipped.
 */
package app.view

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(val viewGroup: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext() = index < viewGroup.childCount

    override fun next(): View = viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        viewGroup.removeViewAt(--index)
    }
}
