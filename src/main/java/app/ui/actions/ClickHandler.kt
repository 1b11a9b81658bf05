/*
 * Routes clicks from many screens through one View.OnClickListener. clickType picks a branch, and
 * each branch casts target to the type it needs, so a mismatched pair throws ClassCastException on
 * click. The branches restart the main activity, open the player, go back, toggle a favorite,
 * navigate to search, fire callbacks, update item selection, swap the study script layout, or
 * toggle expandable text. clickType defaults to 0; 6 and any unlisted value fall to the last
 * branch, which expects a ReadMoreTextView.
 */
package app.ui.actions

import android.content.Intent
import android.view.View

import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.fragment.PlayerFragment
import com.talvavio.lingo.activity.fragment.PodcastDetailFragment
import com.talvavio.lingo.activity.fragment.PodcastFragment
import com.talvavio.lingo.activity.fragment.StudyPlayerFragment
import com.talvavio.lingo.ui.SelectableItemLayout
import com.talvavio.lingo.ui.StudyScriptView

import app.data.SearchQuery
import app.player.QueueDialog
import app.playback.PlaybackQueue
import app.core.Preferences
import app.player.ui.RepeatingButtonController
import app.player.ui.SearchChipsController

import androidx.core.content.edit
import androidx.navigation.fragment.findNavController
import kr.co.prnd.readmore.ReadMoreTextView

import java.util.AbstractMap

class ClickHandler(private val target: Any, private val clickType: Int = 0) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickType) {
            0 -> {
                (target as MainActivity).apply {
                    // Starts a fresh MainActivity before finishing this one, so the activity is
                    // replaced rather than just closed.
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }

            1 -> {
                val dialog = target as QueueDialog
                // Nothing happens when the queue has no current item.
                PlaybackQueue.getCurrent()?.let { item ->
                    dialog.openPlayer(item)
                }
            }

            2 -> {
                (target as PlayerFragment).run {
                    requireActivity().onBackPressed()
                }
            }

            3 -> {
                (target as PodcastDetailFragment).apply {
                    viewModel.toggleFavorite()
                }
            }

            4 -> {
                (target as PodcastFragment).apply {
                    findNavController()
                        .navigate(R.id.action_podcastFragment_to_podcastSearchFragment)
                }
            }

            5 -> {
                (target as StudyPlayerFragment).apply {
                    requireActivity().onBackPressed()
                }
            }

            7 -> {
                (target as RepeatingButtonController).run {
                    // Passes the controller's view together with true; a null listener makes the
                    // click a no-op.
                    repeatListener?.invoke(view, true)
                }
            }

            8 -> {
                (target as SearchChipsController).onQueryChanged?.let {
                    // Sends a query built on a new, empty map.
                    it(SearchQuery(LinkedHashMap()))
                }
            }

            9 -> {
                val layout = target as SelectableItemLayout
                val lp = v.layoutParams as SelectableItemLayout.LayoutParams
                // Both key and value must be set in the layout params, or the !! checks throw.
                if (layout.radioMode) {
                    layout.uncheckOthers(v)
                    // In radio mode the other items are unchecked first. An already-selected item
                    // is not re-notified, so clicking it twice fires the listener only once.
                    if (!lp.selected) {
                        lp.selected = true
                        layout.onItemDeselectedListener?.invoke(
                            v,
                            AbstractMap.SimpleEntry(lp.key!!, lp.value!!),
                            lp.selected
                        )
                    }
                } else {
                    // Outside radio mode, each click flips the state and always reports the new
                    // value; for example, selected false becomes true and the listener receives
                    // true.
                    lp.selected = !lp.selected

                    layout.onItemDeselectedListener?.invoke(
                        v,
                        AbstractMap.SimpleEntry(lp.key!!, lp.value!!),
                        lp.selected
                    )
                }
            }

            10 -> {
                val scriptView = target as StudyScriptView
                (!Preferences.prefs.getBoolean(
                    "studyScriptViewSwapped",
                    false
                )).let {
                    // Stores the flipped flag, which defaults to false, so the first click stores
                    // true. The flag is saved before swapLayout runs.
                    Preferences.prefs.edit {
                        putBoolean("studyScriptViewSwapped", it)
                    }
                }
                scriptView.swapLayout()
            }

            else -> {
                (target as ReadMoreTextView).toggle()
            }
        }
    }

}
