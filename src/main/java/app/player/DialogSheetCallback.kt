/*
 * Turns off dragging of a bottom sheet dialog once its sheet reaches the expanded state, so the
 * user can no longer drag it down from then on; slide offsets are ignored.
 */
package app.player

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogSheetCallback(private val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            dialog.behavior.isDraggable = false
        }
    }
}
