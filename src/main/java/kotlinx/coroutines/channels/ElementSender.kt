/*
 * A sender contract: suspending send, immediate trySend, and close with an optional cause.
 */
package kotlinx.coroutines.channels

interface ElementSender<in E> {

    suspend fun send(element: E)

    fun trySend(element: E): Any

    fun close(cause: Throwable?): Boolean
}
