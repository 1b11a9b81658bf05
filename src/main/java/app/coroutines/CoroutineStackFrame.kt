/*
 * Lets a coroutine frame expose its caller, so frames chain together.
 */
package app.coroutines

internal interface CoroutineStackFrame {
    public val callerFrame: CoroutineStackFrame?
}
