/*
 * Adapts a plain callback to a LiveData Observer of any value. switchId picks a branch, but every
 * branch, including the fallback, makes the same call, so the id never changes behavior.
 */
package app.ui.actions

import androidx.lifecycle.Observer

class ObserverAdapter(private val switchId: Int, private val callback: (Any?) -> Unit) :
    Observer<Any?> {
    // Every observer slot forwards the new value to its callback
    override fun onChanged(t: Any?) {
        // Ids 0 through 27 and any other value, including negative ones, reach identical calls; a
        // null value is passed through unchanged.
        when (switchId) {
            0 -> callback.invoke(t)
            1 -> callback.invoke(t)
            2 -> callback.invoke(t)
            3 -> callback.invoke(t)
            4 -> callback.invoke(t)
            5 -> callback.invoke(t)
            6 -> callback.invoke(t)
            7 -> callback.invoke(t)
            8 -> callback.invoke(t)
            9 -> callback.invoke(t)
            10 -> callback.invoke(t)
            11 -> callback.invoke(t)
            12 -> callback.invoke(t)
            13 -> callback.invoke(t)
            14 -> callback.invoke(t)
            15 -> callback.invoke(t)
            16 -> callback.invoke(t)
            17 -> callback.invoke(t)
            18 -> callback.invoke(t)
            19 -> callback.invoke(t)
            20 -> callback.invoke(t)
            21 -> callback.invoke(t)
            22 -> callback.invoke(t)
            23 -> callback.invoke(t)
            24 -> callback.invoke(t)
            25 -> callback.invoke(t)
            26 -> callback.invoke(t)
            27 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }
}
