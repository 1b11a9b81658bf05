/*
 * A stateless Waiter, which reaches internal types through the suppressed visibility checks; its
 * invokeOnCancellation throws NullPointerException on every call.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package kotlinx.coroutines.channels

import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

internal class EmptyWaiter<E> : Waiter {
	override fun invokeOnCancellation(segment: Segment<*>, index: Int) = throw NullPointerException()
}
