package app.player.ui

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import app.core.App
import app.playback.PlaybackQueue
import app.player.QueueDialog.PlaylistEditCallback

abstract class SwipeDragCallback : ItemTouchHelper.Callback() {
    /**
     * isDragging
     * - 드래그 상태 여부 (true: 드래그 중, false: 아님)
     */
    var isDragging = false

    /**
     * swipeEnabled
     * - 항목 스와이프 허용 여부
     */
    val swipeEnabled = true

    /**
     * longPressDragEnabled
     * - 길게 누르기로 드래그 허용 여부
     */
    val longPressDragEnabled = true

    /**
     * baseAlpha
     * - 이전 alpha 값을 저장 (스와이프되지 않은 항목의 alpha)
     */
    val baseAlpha = 1f

    /**
     * clearView
     * - 항목 alpha 를 복원하고, 드래그 후라면 변경된 순서를 DB 에 저장
     */
    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ) {
        super.clearView(recyclerView, viewHolder)
        // Swiping fades the item in onChildDraw, so alpha is reset here; an item swiped partway and
        // released would otherwise stay faded.
        viewHolder.itemView.alpha = baseAlpha

        // Only a finished drag writes the collected playOrder changes. A swipe clears isDragging,
        // so the end of a swipe writes nothing.
        if (isDragging) {
            // The owner is reached through QueueDialog's PlaylistEditCallback subclass.
            if ((this as PlaylistEditCallback).owner.selectedItems.isNotEmpty()) {
                // ROOM 테이블에 항목 순서 업데이트
                val playlistItemDao = App.db.playlistItemDao()
                owner.selectedItems.values.forEach { item ->
                    playlistItemDao.updatePlayOrder(item.playOrder, item.seqNo)
                }
                // The queue is reloaded once, after every changed row is written, and the
                // selection is then cleared for the next drag.
                PlaybackQueue.reload(true)
                owner.selectedItems.clear()
            }
        }
    }

    /**
     * getMovementFlags
     * - 위아래 드래그와 좌우 스와이프 허용
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        )
    }

    /**
     * isLongPressDragEnabled
     * - 길게 누르기로 드래그 허용 여부 반환
     */
    override fun isLongPressDragEnabled(): Boolean {
        return longPressDragEnabled
    }

    /**
     * isItemViewSwipeEnabled
     * - 항목 좌우 스와이프 허용 여부 반환
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return swipeEnabled
    }

    /**
     * onChildDraw
     * - 항목을 그릴 때 호출됨 (스와이프 중이면 alpha 와 위치를 직접 적용)
     */
    override fun onChildDraw(
        canvas: Canvas, recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        // 스와이프 중 (actionState 1)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 스와이프 중인 항목에 Alpha 값 적용
            val alpha: Float = baseAlpha - Math.abs(dX) / viewHolder.itemView.width

            // Example: dX = 300 on a 600 px wide item gives alpha 0.5; at full width it reaches 0.
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            // 그 외에는 기본 동작으로 항목 View 업데이트
            super.onChildDraw(
                canvas, recyclerView, viewHolder, dX, dY,
                actionState, isCurrentlyActive
            )
        }
    }

    /**
     * onMove
     * - 드래그 이동 시 호출 (실제 DB의 데이터 업데이트는 드래그가 끝난 뒤 처리)
     */
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val owner = (this as PlaylistEditCallback).owner
        val from = source.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        val adapter = owner.adapter

        if (from != to) {
            // Removing and reinserting moves the item, so the entries in between shift by one
            // instead of being swapped.
            adapter.items.add(to, adapter.items.removeAt(from))
            adapter.notifyItemMoved(from, to) // 항목 이동을 UI 에 반영
        }
        // After the move, index to holds the dragged item. The playOrder swap below is symmetric,
        // so the order of the pair does not matter.
        val fromItem = adapter.items[from]
        val toItem = adapter.items[to]

        // 두 항목의 playOrder SWAP
        val playOrder = fromItem.playOrder
        fromItem.playOrder = toItem.playOrder
        toItem.playOrder = playOrder

        // 실제 DB 위치 변경은 드래그가 끝난 뒤 처리
        if (!(owner.selectedItems.containsKey(fromItem.seqNo))) {
            // Entries are keyed by seqNo, so an item passed over several times is stored once and
            // written once when the drag ends.
            owner.selectedItems[fromItem.seqNo] = fromItem
        }
        if (!(owner.selectedItems.containsKey(toItem.seqNo))) {
            owner.selectedItems[toItem.seqNo] = toItem
        }
        return true
    }

    /**
     * onSelectedChanged
     * - 드래그 시작 시 선택한 항목 초기화
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when (actionState) {
            // 드래그 (actionState 2)
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                // Clearing at drag start means only this drag's moves are saved when it ends.
                isDragging = true // 드래그 중 상태
                val touchedItemIndex = viewHolder!!.bindingAdapterPosition
                (this as PlaylistEditCallback).owner.selectedItems.clear()
            }

            // 대기 (actionState 0)
            ItemTouchHelper.ACTION_STATE_IDLE -> {
            }
        }
    }

    /**
     * onSwiped
     * - 항목 스와이프 시 호출됨
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        isDragging = false
        val owner = (this as PlaylistEditCallback).owner
        val position = viewHolder.bindingAdapterPosition
        // The item leaves the adapter and the playback queue only; no history row is written here.
        val removed = owner.adapter.items.removeAt(position)
        owner.adapter.notifyItemRemoved(position)

        // 현재 큐에서 항목 제거
        PlaybackQueue.removeItem(removed.toMediaItem())
    }
}
