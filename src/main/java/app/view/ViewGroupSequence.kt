/*
 * Sequence over a ViewGroup's children, where each iterator call starts a fresh index-based pass.
 */
package app.view

import android.view.View
import android.view.ViewGroup

class ViewGroupSequence(val viewGroup: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> = ViewGroupIterator(viewGroup)
}
