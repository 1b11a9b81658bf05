/*
 * Lets an optional function be used as a non-null one; invoking it does nothing when action is
 * null.
 */
package app.player.ui

class NullableInvokeAction(val action: (() -> Unit)?): () -> Unit {
    override fun invoke() = action?.invoke() ?: Unit
}
