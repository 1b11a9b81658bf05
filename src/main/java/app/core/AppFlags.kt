/*
 * Holds one process-wide flag, exposed to Java as a plain static field.
 */
package app.core

object AppFlags {
    @JvmField var pausedForPopup: Boolean = false
}
