/*
 * Runs an optional no-argument action and does nothing when it is null.
 */
package app.core

class SafeInvokeAction(private val delegate: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        if (delegate != null) {
            delegate.invoke()
        }
    }
}
