/*
 * Wraps a callback as a Runnable; every type value runs it.
 */
package app.view2

class CallbackRunnable(val type: Int, val callback: () -> Unit) : Runnable {
    override fun run() {
        when(type) {
            else -> callback()
        }
    }
}
