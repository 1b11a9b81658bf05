package app.player

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * While the sheet is expanded, dragging it is turned off when its content is scrolled away from
 * the top. A downward swipe then scrolls the content instead of closing the sheet.
 */
class ScrollDragListener(
    private val dialog: BottomSheetDialog,
    private val kind: Int,
) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when(kind) {
            0 -> {
                if(scrollY == 0) {
                    // 스크롤이 맨 위로 이동하여 아래로 드래그할 수 있음
                    if(dialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED && !dialog.behavior.isDraggable) {
                        dialog.behavior.isDraggable = true
                    }
                } else {
                    // 스크롤이 맨 위가 아니면 아래로 드래그할 수 없음
                    if(dialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED && dialog.behavior.isDraggable) {
                        dialog.behavior.isDraggable = false
                    }
                }
            }
            else -> {
                if(scrollY == 0) {
                    // 스크롤이 맨 위로 이동하여 아래로 드래그할 수 있음
                    if(dialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED && !dialog.behavior.isDraggable) {
                        dialog.behavior.isDraggable = true
                    }
                } else {
                    // 스크롤이 맨 위가 아니면 아래로 드래그할 수 없음
                    if(dialog.behavior.state == BottomSheetBehavior.STATE_EXPANDED && dialog.behavior.isDraggable) {
                        dialog.behavior.isDraggable = false
                    }
                }
            }
        }
    }
}
