/*
 * Once the dialog's sheet is fully expanded, its behavior stops accepting drag gestures, and
 * nothing in this callback turns dragging back on.
 */
package app.player

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class DialogSheetDragCallback(private val dialog: BottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            dialog.behavior.isDraggable = false
        }
    }
}
