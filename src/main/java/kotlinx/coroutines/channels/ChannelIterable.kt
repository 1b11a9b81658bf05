/*
 * Declares a source that yields a channel iterator and can be cancelled with an optional cause.
 */
package kotlinx.coroutines.channels

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator

interface ChannelIterable<E> {
	operator fun iterator(): ChannelIterator<E>

	fun cancel(cause: CancellationException?)
}
