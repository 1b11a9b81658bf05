/*
 * Reports the outcome when a dialog closes: the kind picks the branch, and the two slots are cast
 * to what that branch needs.
 */
package app.player

import android.content.DialogInterface
import app.playback.PlaybackQueue
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Kind 0 reports the proceed flag to TrialDialogHelper's callback. Any other kind detaches a
 * dismissed QueueDialog.
 */
class DispatchDismissListener(
    private val kind: Int,
    private val first: Any?,
    private val second: Serializable
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        when (kind) {
            0 -> {
                with(first as TrialDialogHelper) {
                    val proceed = second as Ref.BooleanRef
                    // If no resultCallback is set, the proceed flag goes unreported.
                    resultCallback?.invoke(proceed.element)
                }
            }
            else -> {
                with(first as QueueDialog) {
                    val callback = second as () -> Unit
                    // Clearing dialog marks the QueueDialog as closed before its queue listener is
                    // removed.
                    dialog = null
                    PlaybackQueue.removeListener(callback)
                }
            }
        }
    }
}
