/*
 * Factory helpers that attach RecyclerView decorations and the empty-view observer, with values
 * given in dp.
 */
package app.view2

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.talvavio.lingo.R

fun RecyclerView.createDivider(context: Context, margin: Int): DividerDecoration {
    return DividerDecoration(context, DividerItemDecoration.VERTICAL, R.drawable.line_divider1, margin)
}

/**
 * Parameters are taken as top, bottom, left, right and passed on in the constructor's left, top,
 * right, bottom order.
 */
fun RecyclerView.createSpacing(context: Context, orientation:Int = DividerItemDecoration.VERTICAL, top: Int = 0, bottom: Int = 0, left: Int = 0, right: Int = 0): SpacingDecoration {
    return SpacingDecoration(context, orientation, left, top, right, bottom)
}

fun RecyclerView.bindEmptyView(adapter: RecyclerView.Adapter<*>, view: TextView) {
    // The empty view is only updated on the adapter's next change notification.
    adapter.registerAdapterDataObserver(EmptyViewObserver(view, adapter))
}
