/*
 * Keeps the play queue in memory and mirrors each insert and removal to the database through
 * playlistItemDao. Each added item is also stored through entityDao. Index 0 is the current item,
 * and moveToFront pushes the old current item onto history. addItem, moveToFront, clearQueue,
 * removeItem and a non-silent reload notify listeners; insertItem and removeAt do not.
 */
package app.playback

import app.core.App
import app.core.PlaybackDefaults
import app.core.UnitCallback
import app.data.ContentItem
import app.data.store.AudioItemEntity
import app.data.store.PlaylistItem
import app.data.store.PlaylistItemEntity

/**
 * queue[0] is the current item. history keeps earlier current items. Queue rows are stored through
 * playlistItemDao.
 */
object PlaybackQueue {
    val queue = ArrayList<PlaylistItem>()
    val history = ArrayList<PlaylistItem>()
    val listeners = ArrayList<UnitCallback>()
    var playing = false
    var keepAwake = false
    fun addItem(item: ContentItem) {
        // A duplicate with the same type and id is ignored, and no listener is notified.
        if (this.contains(item)) return
        this.insertItem(PlaylistItem.fromAudioItem(item),true)
        this.notifyListeners()
    }

    fun addListener(callback: UnitCallback) {
        if (!this.listeners.contains(callback)) this.listeners.add(callback)
    }

    fun addHistory(item: PlaylistItem) {
        // Consecutive duplicates are skipped, so repeated moves while the same item is current add
        // only one history entry.
        if (this.history.size > 0) {
            val last = this.history[this.history.size - 1]
            if (last.type == item.type && last.id == item.id) return
        }
        this.history.add(item)
    }

    fun insertItem(item: PlaylistItem, inTail: Boolean) {
        // Example: with playOrders 3 to 7, a tail insert gets 8 and a head insert gets 2; an empty
        // queue starts at 1. Head values can reach zero or go below.
        item.playOrder = if (this.queue.size != 0) {
            if (inTail) this.queue[this.queue.size - 1].playOrder + 1
            else this.queue[0].playOrder - 1
        } else 1
        val playlistItemDao = App.db.playlistItemDao()
        val entityDao = App.db.entityDao()
        val mediaItem = item.toMediaItem()
        entityDao.insertAudioItem(AudioItemEntity(mediaItem.type, mediaItem.id, mediaItem.info))
        // The returned row id becomes seqNo, which removeAt later uses to delete the row.
        item.seqNo = playlistItemDao.insert(
            PlaylistItemEntity(
                item.seqNo,
                item.playlistId,
                item.type,
                item.id,
                item.playOrder,
                item.timeCreate
            )
        )
        if (inTail) this.queue.add(item) else this.queue.add(0, item)
    }

    fun getCurrent(): ContentItem? {
        return if (this.queue.size > 0) this.queue[0].toMediaItem() else null
    }

    fun contains(item: ContentItem): Boolean {
        return this.indexOf(item) != -1
    }

    fun indexOf(item: ContentItem): Int {
        return this.queue.indexOfFirst { s -> s.type == item.type && s.id == item.id }
    }

    fun hasNext(): Boolean {
        // True when at least one item exists and either keepAwake is set or playback is on with
        // autoNext; otherwise two or more items are needed.
        return keepAwake && queue.size >= 1 || playing && queue.size >= 1 && PlaybackDefaults.autoNext || queue.size > 1
    }

    fun reload(silent: Boolean) {
        this.queue.clear()
        // Replaces the in-memory queue with the stored rows, in the order getAll returns them.
        this.queue.addAll(App.db.playlistItemDao().getAll())
        if (!silent) this.notifyListeners()
    }

    fun moveToFront(item: ContentItem) {
        if (item == this.getCurrent()) return
        val current = this.getCurrent()
        if (current != null) this.addHistory(PlaylistItem.fromAudioItem(current))
        // If the item is not queued, indexOf gives -1 and removeAt does nothing, but the item is
        // still inserted at the head.
        this.removeAt(this.indexOf(item))
        this.insertItem(PlaylistItem.fromAudioItem(item), false)
        this.notifyListeners()
    }

    fun clearQueue() {
        var lastIndex = this.queue.lastIndex
        if (lastIndex < 0) return
        while (-1 < lastIndex) {
            // The head item is kept while the audio service reports playing; history is cleared
            // either way.
            if (lastIndex == 0) {
                val audioService = App.audioService
                if (audioService == null || !audioService.isPlaying())
                    this.removeAt(lastIndex)
            } else this.removeAt(lastIndex)
            --lastIndex
        }
        this.history.clear()
        this.notifyListeners()
    }

    fun removeItem(item: ContentItem) {
        val audioService = App.audioService
        val isCurrentPlaying = item == this.getCurrent() && audioService != null && audioService.isPlaying()
        if (isCurrentPlaying) App.audioService?.mediaSessionHelper?.audioService?.playback?.stop()
        // Listeners are notified only if the item was found.
        if (this.removeAt(this.indexOf(item)) != null) {
            this.notifyListeners()
        }
    }

    fun removeAt(index: Int): PlaylistItem? {
        // An index of -1 returns null and touches neither the queue nor the database; any other
        // out-of-range index throws.
        if (index != -1) {
            val playlistItemDao = App.db.playlistItemDao()
            val itemToRemove = this.queue[index]
            playlistItemDao.delete(
                PlaylistItemEntity(
                    itemToRemove.seqNo,
                    itemToRemove.playlistId,
                    itemToRemove.type,
                    itemToRemove.id,
                    itemToRemove.playOrder,
                    itemToRemove.timeCreate
                )
            )
            return this.queue.removeAt(index)
        }
        return null
    }

    fun removeListener(callback: UnitCallback) {
        this.listeners.remove(callback)
    }

    fun notifyListeners() {
        for (listener in this.listeners) {
            listener.invoke()
        }
    }
}
