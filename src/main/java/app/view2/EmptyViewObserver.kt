/*
 * Keeps a placeholder view's visibility in step with the adapter's item count. It rechecks after
 * full changes, inserts and removals.
 */
package app.view2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Shows the view while the adapter is empty and hides it otherwise.
class EmptyViewObserver(view: TextView, val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
    val view: View = view

    /**
     * Nothing sets the visibility until the adapter first notifies this observer, unless this is
     * called directly. GONE frees the layout space.
     */
    fun updateVisibility() {
        view.visibility = if(adapter.getItemCount() == 0) {View.VISIBLE} else {View.GONE}
    }

    override fun onChanged() {
        updateVisibility()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateVisibility()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateVisibility()
    }
}
