/*
 * A WebView that shares vertical touch drags with a nested scrolling parent, so an enclosing
 * layout can scroll before and after the page does. For each move, onTouchEvent offers the
 * distance to the parent first, lets the WebView scroll what is left, then offers the rest again.
 * The childHelper overrides at the end are what those dispatch calls reach. nestedOffsetY holds
 * how far the parent has shifted this view during the current gesture. It is added to every event
 * so the page sees steady coordinates while the view moves.
 */
package app.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

open class NestedScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr), NestedScrollingChild {

    private var lastMotionY = 0
    private var nestedOffsetY = 0
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)
    private val childHelper = NestedScrollingChildHelper(this)

    init {
        isNestedScrollingEnabled = true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // Works on a copy, so the shifts below leave the caller's event untouched.
        val me = MotionEvent.obtain(ev)
        val mn = me.actionMasked
        var handled = false
        if (mn == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0
        }
        // The raw y, read before any shift, is what lastMotionY tracks.
        val eventY = me.y.toInt()

        me.offsetLocation(0f, nestedOffsetY.toFloat())

        when (mn) {
            MotionEvent.ACTION_DOWN -> {
                handled = super.onTouchEvent(me)
                lastMotionY = eventY
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            }
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up. With last 500 and now 480 it is 20, and if
                // the parent takes 12 in pre-scroll, 8 is left for the page.
                var deltaY = lastMotionY - eventY
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1]
                    // scrollOffset[1] is how far the view moved in the window, so the next delta
                    // is measured from the view's new position.
                    lastMotionY = eventY - scrollOffset[1]
                    me.offsetLocation(0f, -scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                } else {
                    lastMotionY = eventY
                }

                handled = super.onTouchEvent(me)

                // After the page scrolls, the remaining deltaY is offered to the parent as
                // unconsumed distance.
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    me.offsetLocation(0f, scrollOffset[1].toFloat())
                    nestedOffsetY += scrollOffset[1]
                    lastMotionY -= scrollOffset[1]
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handled = super.onTouchEvent(me)
                stopNestedScroll()
            }
            // Other pointers' down and up (a pinch) go on to the WebView.
            else -> handled = super.onTouchEvent(me)
        }
        return handled
    }

    // Nested Scroll implements
    override fun setNestedScrollingEnabled(enabled: Boolean) = childHelper.setNestedScrollingEnabled(enabled)

    override fun isNestedScrollingEnabled() = childHelper.isNestedScrollingEnabled

    /**
     * The 0 passed in these helper calls is the touch scroll type.
     */
    override fun startNestedScroll(axes: Int) = childHelper.startNestedScroll(axes, 0)

    override fun stopNestedScroll() = childHelper.stopNestedScroll(0)

    override fun hasNestedScrollingParent() = childHelper.hasNestedScrollingParent(0)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean) = childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float) = childHelper.dispatchNestedPreFling(velocityX, velocityY)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?) = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedScroll(dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?) = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)


}
