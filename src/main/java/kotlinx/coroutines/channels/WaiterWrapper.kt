/*
 * Wraps one Waiter in a JVM field; toString renders it as WaiterEB(waiter).
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
package kotlinx.coroutines.channels

import kotlinx.coroutines.Waiter

internal class WaiterWrapper(
    @JvmField val waiter: Waiter
) {
    override fun toString(): String = "WaiterEB($waiter)"
}
