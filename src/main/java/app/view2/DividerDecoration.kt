/*
 * Adds spacing and a drawn divider line between RecyclerView items. getItemOffsets reserves the
 * margin plus the drawable's thickness on the trailing side of each item. onDraw then paints the
 * drawable inside that reserved strip. Items are stacked vertically or laid out horizontally,
 * depending on orientation. The drawable is set once at construction, and the margin is given in
 * dp.
 */
package app.view2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(val context: Context, val orientation:Int, drawableRes: Int, val margin: Number) : DividerItemDecoration(context, orientation) {
    init {
        // A missing drawable resource makes the !! throw here, at construction.
        setDrawable(ContextCompat.getDrawable(context, drawableRes)!!)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Converted on every call, so density changes take effect; e.g. 8 dp at density 2 gives 16
        // px.
        val margin = dpToPx(context, margin.toFloat())

        // A view being removed can report NO_POSITION (-1), which counts as neither first nor
        // last.
        val itemPosition = parent.getChildAdapterPosition(view)
        val isFirst = itemPosition == 0
        val isLast = itemPosition == state.itemCount - 1
        // INVISIBLE and GONE views both get zero offsets.
        val isGone = !(view.visibility == View.VISIBLE)

        var left = 0
        var right = 0
        var top = 0
        var bottom = 0

        if (orientation == DividerItemDecoration.VERTICAL) {
            // With 16 px of margin and a 2 px drawable, a middle item gets top 16 and bottom 18.
            // The first item gets top 0, and the last item gets bottom 0.
            top = if(isFirst || isGone) 0 else margin
            bottom = if(isLast || isGone) 0 else margin + (drawable?.intrinsicHeight ?: 0)
        } else {
            left = if(isFirst || isGone) 0 else margin
            right = if(isLast || isGone) 0 else margin + (drawable?.intrinsicWidth ?: 0)
        }

        outRect.set(left, top, right, bottom)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there are no laid-out children to place dividers against.
        if (parent.layoutManager == null || drawable == null) {
            return
        }

        if (orientation == DividerItemDecoration.VERTICAL) {
            c.save()
            val left: Int
            val right: Int

            // When clipping to padding, dividers span only the padded width and the canvas is
            // clipped so nothing is drawn into the padding.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                c.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
            } else {
                left = 0
                right = parent.width
            }

            val bounds = Rect()
            val divider = drawable!!

            // no divider is drawn after the last child
            for (i in 0 until parent.childCount - 1) {
                val child = parent.getChildAt(i)
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY makes the line follow items during move animations; the line
                // ends at the bottom edge of the decorated bounds, inside the space getItemOffsets
                // reserved.
                val bottom = bounds.bottom + Math.round(child.translationY)
                val top = bottom - divider.intrinsicHeight
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
            c.restore()
        } else {
            c.save()
            val top: Int
            val bottom: Int
            if (parent.clipToPadding) {
                top = parent.paddingTop
                bottom = parent.height - parent.paddingBottom
                c.clipRect(parent.paddingLeft, top, parent.width - parent.paddingRight, bottom)
            } else {
                top = 0
                bottom = parent.height
            }

            val bounds = Rect()
            val divider = drawable!!

            for (i in 0 until parent.childCount - 1) {
                val child = parent.getChildAt(i)
                parent.layoutManager!!.getDecoratedBoundsWithMargins(child, bounds)
                // Horizontal counterpart: the line sits against each child's right decorated edge,
                // shifted by translationX.
                val right = bounds.right + Math.round(child.translationX)
                val left = right - divider.intrinsicWidth
                divider.setBounds(left, top, right, bottom)
                divider.draw(c)
            }
            c.restore()
        }
    }
}
