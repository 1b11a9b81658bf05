/*
 * Runs a coroutine that owns a channel and serves as its SenderScope. Normal completion closes the
 * channel with no cause. Cancellation closes it with the cancellation cause. If the channel was
 * already closed and the exception went unhandled, the cause goes to the context's exception
 * handler instead.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
package kotlinx.coroutines.channels

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.handleCoroutineException

internal class SendChannelImpl<E>(parentContext: CoroutineContext, channel: Channel<E>) :
    ChannelCoroutine<E>(parentContext, channel, true, true), SenderScope<E> {

    public override val isActive: Boolean get() = super.isActive

    override fun onCompleted(value: Unit) {
        _channel.close(null)
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!_channel.close(cause) && !handled) {
            handleCoroutineException(context, cause)
        }
    }
}
