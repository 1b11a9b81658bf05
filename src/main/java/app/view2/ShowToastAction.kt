/*
 * A function object that shows the text as a toast with the stored duration.
 */
package app.view2

import android.content.Context
import android.widget.Toast

class ShowToastAction(val duration:Int, private val text: CharSequence) : (Context) -> Unit {
    override fun invoke(context: Context) {
        Toast.makeText(context, text, duration).show()
    }
}
