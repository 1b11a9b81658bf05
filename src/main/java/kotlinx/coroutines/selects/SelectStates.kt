@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_PROPERTY_TYPE")
package kotlinx.coroutines.selects

import kotlinx.coroutines.internal.Symbol

/**
 * SelectInstanceImpl matches its state against these singletons, so never recreate them.
 */
object SelectStates {
    @JvmField
    val STATE_REG = Symbol("STATE_REG")

    @JvmField
    val STATE_COMPLETED = Symbol("STATE_COMPLETED")

    @JvmField
    val STATE_CANCELLED = Symbol("STATE_CANCELLED")
}
