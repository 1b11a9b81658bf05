package app.view2

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Delivers a single value to the callback, then stops observing.
class LiveDataObserver<T>(val source: LiveData<T>, val callback: (T) -> Unit): Observer<T> {
    /**
     * Removal only works if this was registered on the same source.
     */
    override fun onChanged(value: T) {
        callback.invoke(value)
        source.removeObserver(this)
    }
}
