/*
 * Combines a coroutine scope with element sending; SendChannelImpl implements it.
 */
package kotlinx.coroutines.channels

import kotlinx.coroutines.CoroutineScope

interface SenderScope<E> : CoroutineScope, ElementSender<E>
