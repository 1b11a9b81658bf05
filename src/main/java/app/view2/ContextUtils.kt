/*
 * Context and view helpers. They convert dp to pixels, find the hosting Activity, inflate layouts,
 * read orientation and show toasts. The toast helpers go through runOnUiThread, so they can be
 * called from any thread.
 */
package app.view2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes

/**
 * Truncates toward zero, so 1.5 dp at density 1.5 (2.25 px) gives 2.
 */
fun dpToPx(context: Context, dp: Float): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    return px.toInt()
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * With no parent root, the layout's root layout_* attributes are not turned into layout params.
 */
fun Context.inflate(@LayoutRes layoutRes: Int): View {
    return LayoutInflater.from(this).inflate(layoutRes, null, false)
}

val Context.isLandscape: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_LONG) {
    runOnUiThread {
        Toast.makeText(this, resId, duration).show()
    }
}

fun Context.showMessage(text: CharSequence) {
    runOnUiThread(ShowToastAction(Toast.LENGTH_SHORT, text))
}
