package app.view2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Delivers a single value to the callback, then stops observing.
class LiveDataObserver(val source: LiveData<Any>, val callback: (Any) -> Unit): Observer<Any> {
    /**
     * Removal only works if this was registered on the same source.
     */
    override fun onChanged(value: Any) {
        callback.invoke(value)
        source.removeObserver(this)
    }
}
