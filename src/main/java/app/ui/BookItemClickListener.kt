/*
 * Turns a click on a chapter row into a call to the adapter's onChapterAction. The call passes the
 * row's BookItem, its position and an action string chosen by kind.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvavio.lingo.activity.fragment.BookDetailFragment

class BookItemClickListener(
    private val holder: BookDetailFragment.ChapterListAdapter.ChapterViewHolder,
    private val adapter: BookDetailFragment.ChapterListAdapter,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // kind picks the action, not the row: 0 is view, 1 is play, anything else is add.
        when (kind) {
            0 -> handle("view")
            1 -> handle("play")
            else -> handle("add")
        }
    }

    private fun handle(action: String) {
        val pos = holder.bindingAdapterPosition
        // While the holder is unbound or its row is being removed, the position is NO_POSITION, so
        // the click is dropped.
        if (pos != RecyclerView.NO_POSITION) {
            // The cast throws if the item at pos is not a BookItem.
            val item = adapter.items[pos] as app.data.BookItem
            // If onChapterAction is null, the click has no effect.
            adapter.onChapterAction?.invoke(item, pos, action)
        }
    }
}
