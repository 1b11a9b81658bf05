/*
 * Forwards a Boolean to an optional callback and does nothing when that callback is null.
 */
package app.core

class BooleanCallbackAdapter(private val delegate: ((Boolean) -> Unit)?) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (delegate != null) {
            delegate.invoke(value)
        }
    }
}
