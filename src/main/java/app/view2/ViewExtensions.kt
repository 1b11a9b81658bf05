/*
 * View visibility shortcuts, inflating into a parent, and running code once after the next layout
 * pass.
 */
package app.view2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Passing this as root makes the inflated view get layout params suited to this parent, even when
 * not attached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

// Runs the callback once, after the next global layout pass.
fun <T: View> T.runOnGlobalLayout(callback: (T) -> Unit) = viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
override fun onGlobalLayout() {
    // Removed first, so the callback runs once even if it triggers another layout.
    viewTreeObserver.removeOnGlobalLayoutListener(this)
    callback(this@runOnGlobalLayout)
}
})
