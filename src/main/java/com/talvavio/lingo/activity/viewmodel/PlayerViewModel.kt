/*
 * Connects a player screen to the app's global audio service and shared playback queue for one
 * content item. audioItem must be assigned before anything else is used, because the lazy script
 * loader, the queue checks and the line-based actions all read it. The script and the article
 * favourite flag arrive later from an IO coroutine, so the script is null until then. handleAction
 * turns each UI action into a call on the service's media session helper or progress tracker,
 * converting script line indexes to times through getSyncLine. The skip actions then reopen
 * PlayerActivity with whatever the queue now holds as current.
 */
package com.talvavio.lingo.activity.viewmodel

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.App as AppGlobals
import app.data.Article
import app.data.ContentItem
import app.data.DataRepository
import app.data.ScriptLine
import app.data.store.Favorite
import app.playback.PlaybackQueue
import app.view2.showToast
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.PlayerActivity
import com.talvavio.lingo.data.AudioScript
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(val repository: DataRepository) : ViewModel() {
    /**
     * What value handleAction expects depends on the action: PLAY and SEEK_TO take a value whose
     * text parses as a Long position, and PLAY_LINE takes one whose text parses as an Int line
     * index. START_LOOP_LINE and SET_LOOP_LINE need a LineRepeat, and the remaining actions ignore
     * value.
     */
    enum class Action { PLAY, PAUSE, SEEK_TO, PLAY_LINE, SKIP_TO_NEXT, SKIP_TO_PREVIOUS,
                        START_LOOP_LINE, SET_LOOP_LINE, REMOVE_LOOP }
    data class LineRepeat(val startLine: Int, val endLine: Int, val maxRepeat: Int)

    /**
     * Reading this before it is assigned throws, so set it before touching scriptLiveData or
     * calling handleAction.
     */
    lateinit var audioItem: ContentItem
    val isLoading = MutableLiveData<Boolean>()
    val isFavorite = MutableLiveData<Boolean>()
    val currentLine = MutableLiveData<Int>()

    // The script is loaded in the background the first time it is requested.
    val scriptLiveData: MutableLiveData<AudioScript> by lazy {
        viewModelScope.launch(Dispatchers.IO) {
            // The script path takes the item's kind: {article|book|podcast}/{id}/script.
            val type = when (audioItem.type) {
                ContentItem.ContentType.ARTICLE -> "article"
                ContentItem.ContentType.BOOK_ITEM -> "book"
                ContentItem.ContentType.PODCAST_ITEM -> "podcast"
            }
            // The coroutine posts to the same instance that the lazy block returns below.
            scriptLiveData.postValue(repository.getAudioScript(type, audioItem.id, null))
            // The star in the menu shows whether an article is a favourite; other kinds keep it hidden.
            (audioItem as? Article)?.let { isFavorite.postValue(AppGlobals.db.favoriteDao().isFavorite(Favorite.fromItem(it))) }
        }
        // Its value stays null until the post lands, so getSyncLine throws and hasTranslation
        // reports false in the meantime.
        MutableLiveData<AudioScript>()
    }

    fun isCurrentItem(): Boolean {
        return audioItem == PlaybackQueue.current
    }

    fun syncCurrentItem() {
        // Moving this screen's item to the front makes the following play or loop command act on
        // it rather than on another queued item.
        if (PlaybackQueue.current != audioItem)
            PlaybackQueue.moveToFront(audioItem)
    }

    fun handleAction(context: Context, action: Action, value: Any?) {
        when (action) {
            Action.PLAY -> {
                syncCurrentItem()

                // Any value whose text is not a Long falls back to 0, including null, whose text
                // is "null": "1500" gives 1500 and null gives 0.
                val seekPosition = try {value.toString().toLong()}
                                   catch (e: Exception){0L}
                // If the service or its helper is null, the action does nothing.
                AppGlobals.audioService?.let {
                    it.mediaSessionHelper?.seekAndPlay(seekPosition)
                }
            }
            Action.PAUSE -> {
                AppGlobals.audioService?.let {
                    it.mediaSessionHelper?.pause()
                }
            }
            Action.SEEK_TO -> {
                val seekPosition = try {value.toString().toLong()}
                                   catch (e: Exception){0L}
                AppGlobals.audioService?.let {
                    it.mediaSessionHelper?.seekTo(seekPosition)
                }
            }
            Action.PLAY_LINE -> {
                syncCurrentItem()
                // Unlike PLAY, a non-integer value throws here. It also throws if the script has
                // not loaded yet.
                val seekPosition = getSyncLine(value.toString().toInt()).startTime
                // A line whose start time is -1 is not played.
                if (seekPosition != -1L) {
                    AppGlobals.audioService?.let {
                        it.mediaSessionHelper?.seekAndPlay(seekPosition)
                    }
                }
            }
            Action.SKIP_TO_NEXT -> {
                // Only when this screen shows the queue's current item is the service told to
                // skip. Otherwise the screen just switches to the item the queue already has as
                // current.
                if (isCurrentItem()) {
                    if (PlaybackQueue.hasNext()) {
                        AppGlobals.audioService?.let {
                            it.mediaSessionHelper?.skipNext()
                        }

                        PlaybackQueue.current?.let {
                            val replaceIntent = Intent(context, PlayerActivity::class.java)
                            // With CLEAR_TOP, an existing PlayerActivity in the task has the
                            // activities above it closed, rather than another player being stacked
                            // on top.
                            replaceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            replaceIntent.putExtra("item", it)

                            context.startActivity(replaceIntent)
                        }
                    } else {
                        context.showToast(R.string.msg_none_next_audio, 0)
                    }
                }
                else {
                    PlaybackQueue.current?.let {
                        val replaceIntent = Intent(context, PlayerActivity::class.java)
                        replaceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        replaceIntent.putExtra("item", it)

                        context.startActivity(replaceIntent)
                    }
                }
            }
            Action.SKIP_TO_PREVIOUS -> {
                // This checks only the history, not whether this screen's item is current.
                if (PlaybackQueue.history.size > 0) {
                    AppGlobals.audioService?.let {
                        it.mediaSessionHelper?.skipPrev()
                    }

                    PlaybackQueue.current?.let {
                        val replaceIntent = Intent(context, PlayerActivity::class.java)
                        replaceIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        replaceIntent.putExtra("item", it)

                        context.startActivity(replaceIntent)
                    }
                } else {
                    context.showToast(R.string.msg_none_prev_audio, 0)
                }
            }
            Action.START_LOOP_LINE -> {
                syncCurrentItem()
                // syncCurrentItem has already run by the time a wrong value type throws here.
                if (value !is LineRepeat)
                    throw IllegalArgumentException()

                val startLine = getSyncLine(value.startLine)
                val endLine = getSyncLine(value.endLine)

                AppGlobals.audioService?.let {
                    // While audio is playing, the range is only set on the running tracker.
                    // Otherwise it goes through the helper's startLineLoop.
                    if (it.isPlaying()) {
                        it.progressTracker?.setRepeatRange(value.maxRepeat,
                            startLine.startTime, endLine.endTime
                        )
                    } else {
                        it.mediaSessionHelper?.startLineLoop(value.maxRepeat,
                            startLine.startTime, endLine.endTime
                        )
                    }
                }
            }
            Action.SET_LOOP_LINE -> {
                syncCurrentItem()
                if (value !is LineRepeat)
                    throw IllegalArgumentException()

                val startLine = getSyncLine(value.startLine)
                val endLine = getSyncLine(value.endLine)

                // This always just sets the range, whether or not audio is playing.
                AppGlobals.audioService?.let {
                    it.progressTracker?.setRepeatRange(value.maxRepeat, startLine.startTime, endLine.endTime)
                }
            }
            Action.REMOVE_LOOP -> {
                AppGlobals.audioService?.let {
                    it.progressTracker?.resetRepeatRange()
                }
            }
        }
    }

    fun getSyncLine(line: Int): ScriptLine {
        // This throws whenever the script has not been loaded.
        return scriptLiveData.value?.getSyncLine(line) ?: throw IllegalArgumentException()
    }

    fun hasTranslation(): Boolean {
        // This is false both before the script loads and when the script has no translation.
        return scriptLiveData.value?.transScript != null
    }
}

/** The queue's current item, read as this file reads it. */
private val PlaybackQueue.current get() = getCurrent()
