/*
 * Adds space around RecyclerView items without drawing anything. It reuses DividerItemDecoration
 * with a transparent drawable, so only the offsets are visible. All four spacing values are in dp.
 */
package app.view2

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(val context: Context, val orientation:Int, val left:Number, val top:Number, val right:Number, val bottom:Number) : DividerItemDecoration(context, orientation) {

    init {
        setDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val isLast = itemPosition == state.itemCount - 1
        val isGone = !(view.visibility == View.VISIBLE)
        // E.g. top 4 and bottom 8 dp at density 2 give 8 px and 16 px.
        val leftPx = dpToPx(context, left.toFloat())
        val topPx = dpToPx(context, top.toFloat())
        val rightPx = dpToPx(context, right.toFloat())
        val bottomPx = dpToPx(context, bottom.toFloat())

        // Leading sides always apply, even to the last item and to hidden views.
        outRect.left = leftPx
        outRect.top = topPx

        if (orientation == DividerItemDecoration.VERTICAL) {
            outRect.right = rightPx
            // The trailing gap (bottom when vertical, right when horizontal) is dropped after the
            // last item and for views that are not VISIBLE.
            outRect.bottom = if(isLast || isGone) 0 else bottomPx
        } else {
            outRect.right = if(isLast || isGone) 0 else rightPx
            outRect.bottom = bottomPx
        }
    }
}
