/*
 * Passes each LiveData value, null included, unchanged to the given callback.
 */
package app.ui

import androidx.lifecycle.Observer

class LiveDataObserver(
    private val kind: Int,
    private val callback: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
