package i5

import f5.z

/**
 * a_2 matches its state against these singletons, so never recreate them.
 */
object c_2 {
    @JvmField
    val STATE_REG = z("STATE_REG")

    @JvmField
    val STATE_COMPLETED = z("STATE_COMPLETED")

    @JvmField
    val STATE_CANCELLED = z("STATE_CANCELLED")
}
