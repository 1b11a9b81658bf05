/*
 * Routes every click through one View.OnClickListener: the integer kind picks a private handler,
 * and the two constructor values are cast to the types that handler needs. Row-click handlers read
 * the holder's current adapter position and pass the item to an optional adapter callback. The two
 * search handlers toggle a search UI, then load its query from a view model. The study settings
 * handler builds and shows a bottom sheet. Any kind outside 0 to 10 goes to the snackbar action,
 * and a kind that does not match the runtime types of its values throws ClassCastException when
 * clicked, not when built.
 */
package app.favorite

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.PurchaseActivity
import com.talvavio.lingo.activity.dialog.SearchDialogHelper
import com.talvavio.lingo.activity.fragment.ArticleFragment
import com.talvavio.lingo.activity.fragment.BookDetailFragment
import com.talvavio.lingo.activity.fragment.BookFragment
import com.talvavio.lingo.activity.fragment.PodcastFragment
import com.talvavio.lingo.activity.fragment.PodcastSearchFragment
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import app.data.Book
import app.data.SearchQuery
import app.data.TagStore
import androidx.lifecycle.ViewModelProvider
import com.talvavio.lingo.activity.viewmodel.ArticleViewModel
import com.talvavio.lingo.activity.viewmodel.BookViewModel
import com.talvavio.lingo.ui.PlayerControlView
import com.talvavio.lingo.ui.StudyControlView
import com.talvavio.lingo.ui.ToolbarSearchHelper
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import app.core.Preferences
import app.ui.binding.SettingsBinding
import app.ui.binding.PlayerScreenBinding
import app.player.ui.StudyControlCallback
import app.search.SearchCloseListener
import app.player.FontSizeItemClickListener
import app.player.RepeatCountClickListener
import app.player.AutoSkipCheckListener
import app.player.TrialDialogHelper
import app.player.SearchDialogClickListener
import app.player.SearchSubmitListener
import app.player.StudySettingsDialogBuilder
import app.player.WordLookupHelper
import com.tapadoo.alerter.Alert
import com.tapadoo.alerter.Alerter
import java.lang.ref.WeakReference

/**
 * Shared click listener; [kind] selects the click target and [first] / [second] are the values it needs.
 */
class SwitchClickListener(
    @JvmField val kind: Int,
    @JvmField val first: Any,
    @JvmField val second: Any
) : View.OnClickListener {

    /**
     * The position is read at click time, not bind time, so a row that has moved since binding
     * still maps to its current item. NO_POSITION makes the click do nothing, and so does a null
     * clickListener.
     */
    private fun onFavoriteClick(holder: FavoriteAdapter.HorizontalViewHolder, adapter: FavoriteAdapter) {
        var adapterPosition = holder.bindingAdapterPosition
        if (adapterPosition != RecyclerView.NO_POSITION) {
            val favorite = adapter.items[adapterPosition]
            adapter.clickListener?.invoke(favorite, adapterPosition)
        }
    }

    /**
     * The view must be a Chip, or the cast throws. The chip is marked checked before the helper
     * loads the word.
     */
    private fun onWordChipClick(helper: WordLookupHelper, word: String, view: View) {
        (view as Chip).isChecked = true
        helper.loadWord(word)
    }

    private fun onPurchaseClick(prompt: TrialDialogHelper, dialog: AlertDialog) {
        val context = prompt.context
        val intent = Intent(context, PurchaseActivity::class.java)
        // With CLEAR_TOP plus SINGLE_TOP, if PurchaseActivity is already in the task, the
        // activities above it are finished and that instance gets the intent in place of a new
        // one. The dialog is dismissed only after startActivity returns.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
        dialog.dismiss()
    }

    /**
     * If the helper is showing, it is dismissed. Otherwise an alert is built on the activity's
     * decor view, and its search view, chips and buttons are wired into the helper. In both cases
     * the query and chip states are then loaded from the fragment's ArticleViewModel.
     */
    private fun onArticleSearchClick(searchHelper: SearchDialogHelper, fragment: ArticleFragment) {
        if (searchHelper.isShowing()) {
            searchHelper.dismiss()
        } else {
            val hostFragment = searchHelper.fragment
            val activity = hostFragment.requireActivity()
            val alerter = Alerter()
            // Clear any alert still attached to the decor view
            (activity.window?.decorView as? ViewGroup)?.let { Alerter.clearCurrent(it, null) }
            val window = activity.window
            // With no window, the alert stays null: every later alert?. call is skipped,
            // layoutContainer is null, and nothing is wired.
            alerter.alert = if (window != null) {
                // Alerter holds the decor view only through a static WeakReference. show() below
                // runs only if that reference still resolves.
                Alerter.decorView = WeakReference(window.decorView as ViewGroup)
                Alert(window.decorView.context, R.layout.alert_article_search)
            } else {
                null
            }
            val backgroundColor = ContextCompat.getColor(hostFragment.requireContext(), R.color.onSecondary)
            alerter.alert?.setAlertBackgroundColor(backgroundColor)
            alerter.alert?.setDismissible(false)
            alerter.alert?.setEnableInfiniteDuration(true)
            val alert = alerter.alert
            alert?.vibrationEnabled = false
            alert?.setBackgroundElevation(30.0f)
            val layoutContainer = alerter.alert?.getLayoutContainer()
            if (layoutContainer != null) {
                // The search view opens expanded. Both its query listener and its close listener
                // report to the helper, so the helper owns the search state.
                searchHelper.searchView = layoutContainer.findViewById<SearchView>(R.id.searchView)?.apply {
                    setIconified(false)
                    setOnQueryTextListener(SearchSubmitListener(searchHelper))
                    setOnCloseListener(SearchCloseListener(searchHelper, 3))
                }
                // The first chip is tagged "sync", and then each TagStore tag gets a chip tagged
                // with its id. The loop below tells the two kinds apart by these tags. With two
                // stored tags, the group holds three chips: sync, then the tags in TagStore order.
                searchHelper.chipGroup = layoutContainer.findViewById<ChipGroup>(R.id.chipGroup)?.apply {
                    val inflater = LayoutInflater.from(context)
                    val syncChip = inflater.inflate(R.layout.ui_chip_choice, this, false) as Chip
                    syncChip.text = "Sync"
                    syncChip.tag = "sync"
                    addView(syncChip)
                    for (tag in TagStore.tags) {
                        val chip = inflater.inflate(R.layout.ui_chip_choice, this, false) as Chip
                        chip.text = tag.name
                        chip.tag = tag.id
                        addView(chip)
                    }
                }
                // OK and Cancel use the same listener class and differ only by the code 0 or 1.
                layoutContainer.findViewById<Button>(R.id.btnOk)
                    ?.setOnClickListener(SearchDialogClickListener(searchHelper, 0))
                layoutContainer.findViewById<Button>(R.id.btnCancel)
                    ?.setOnClickListener(SearchDialogClickListener(searchHelper, 1))
            }
            // Attach the alert to the decor view on the main thread
            val decorView = Alerter.decorView?.get() as ViewGroup?
            if (decorView != null) {
                alerter.show()
            }
            // This runs only when backCallback is set.
            searchHelper.backCallback?.isEnabled = true
        }
        // This also runs right after a dismiss. uiState.value must be a non-null SearchQuery, or
        // the !! or the cast throws.
        val filter: SearchQuery = ViewModelProvider(fragment)[ArticleViewModel::class.java].uiState.value!! as SearchQuery
        searchHelper.searchView?.setQuery(filter.keyword(), false)
        // Returns here if the chip group was never found or built, such as when the alert had no
        // layout container.
        val chipGroup = searchHelper.chipGroup ?: return
        // This loop only ever sets isChecked to true. A chip whose tag is not in the filter keeps
        // whatever state it already had.
        for (child in chipGroup.children) {
            val chip = child as Chip
            if (chip.tag.toString() == "sync") {
                // If the "sync" parameter is missing or is not a Boolean, it counts as false.
                if (filter.params.get("sync") as? Boolean ?: false) {
                    chip.isChecked = true
                }
            } else {
                // Tags are matched as strings. With tags ["2", "7"], only chips whose tag's
                // toString() is "2" or "7" get checked. If the parameter is not a List, it counts
                // as empty.
                if (chip.tag.toString() in (filter.params.get("tags") as? List<String> ?: emptyList())) {
                    chip.isChecked = true
                }
            }
        }
    }

    /**
     * The item at this position is cast to Book, so a row holding any other item type throws
     * ClassCastException.
     */
    private fun onBookDetailClick(holder: BookDetailFragment.ChapterListAdapter.BookInfoViewHolder, adapter: BookDetailFragment.ChapterListAdapter) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            val item = adapter.items[pos] as Book
            adapter.onBookSelected?.invoke(item)
        }
    }

    /**
     * Toggles the toolbar search, then in both cases sets its query from BookViewModel.bookState.
     * That state must hold a non-null SearchQuery, or the !! or the cast throws.
     */
    private fun onBookSearchClick(searchHelper: ToolbarSearchHelper, fragment: BookFragment) {
        if (searchHelper.isShowing()) {
            searchHelper.hide()
        } else {
            searchHelper.show()
        }
        val filter: SearchQuery = ViewModelProvider(fragment)[BookViewModel::class.java].bookState.value!! as SearchQuery
        searchHelper.searchView.setQuery(filter.keyword(), false)
    }

    /**
     * The !! throws if peek returns null for this position, so the adapter must have an item
     * loaded there.
     */
    private fun onBookClick(holder: BookFragment.BookAdapter.BookViewHolder, adapter: BookFragment.BookAdapter) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            val item = adapter.peek(pos)!!
            adapter.onItemClick?.invoke(item, pos)
        }
    }

    /**
     * Works the same way as the book row click, but for the podcast adapter and its onItemClick
     * callback.
     */
    private fun onPodcastClick(holder: PodcastFragment.PodcastAdapter.PodcastViewHolder, adapter: PodcastFragment.PodcastAdapter) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            val item = adapter.peek(pos)!!
            adapter.onItemClick?.invoke(item, pos)
        }
    }

    /**
     * Reads the adapter's items list directly, not through peek, and calls onItemClickListener if
     * it is set.
     */
    private fun onPodcastSearchClick(holder: PodcastSearchFragment.PodcastSearchAdapter.PodcastViewHolder, adapter: PodcastSearchFragment.PodcastSearchAdapter) {
        val pos = holder.bindingAdapterPosition
        if (pos != RecyclerView.NO_POSITION) {
            val item = adapter.items[pos]
            adapter.onItemClickListener?.invoke(item, pos)
        }
    }

    private fun onPlayPauseClick(binding: PlayerScreenBinding, playerView: PlayerControlView) {
        // Once the seek bar reaches its max, the sent position resets to 0. With max 1000:
        // progress 400 sends 400, and progress 1000 sends 0.
        val currentPosition = if (binding.seekBar.progress < binding.seekBar.max) binding.seekBar.progress else 0
        // The action is chosen from isPlaying at click time: PAUSE while playing, PLAY otherwise.
        playerView.actionListener?.invoke(
            if (playerView.isPlaying) PlayerViewModel.Action.PAUSE else PlayerViewModel.Action.PLAY,
            currentPosition
        )
    }

    /**
     * Each view is looked up in order, and missingId is set to its id just before the lookup.
     * Returning from the bind block early therefore drops to the throw below, naming the first
     * view that was missing. On success the dialog is shown and the method returns.
     */
    private fun onStudySettingsClick(button: ImageButton, studyView: StudyControlView) {
        val context = button.context
        val builder = StudySettingsDialogBuilder(context, StudyControlCallback(studyView))
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.customView(R.layout.dialog_study_settings, null, true, false, true, false)
        val customView = dialog.getCustomView()
        // Binds the settings layout; the first missing view's id is reported
        var missingId = R.id.divider1
        run bind@{
            // divider1 and tvRepeatCountTitle are only checked for presence. Neither is passed to
            // SettingsBinding.
            if ((customView.findViewById<View>(R.id.divider1) as MaterialDivider?) == null) return@bind
            missingId = R.id.ivRepeatCountMinus
            val ivRepeatCountMinus = customView.findViewById<View>(R.id.ivRepeatCountMinus) as ImageView? ?: return@bind
            missingId = R.id.ivRepeatCountPlus
            val ivRepeatCountPlus = customView.findViewById<View>(R.id.ivRepeatCountPlus) as ImageView? ?: return@bind
            missingId = R.id.swAutoSkip
            val swAutoSkip = customView.findViewById<View>(R.id.swAutoSkip) as SwitchMaterial? ?: return@bind
            missingId = R.id.tvFont
            val tvFont = customView.findViewById<View>(R.id.tvFont) as TextInputLayout? ?: return@bind
            missingId = R.id.tvFontSize
            val tvFontSize = customView.findViewById<View>(R.id.tvFontSize) as TextInputLayout? ?: return@bind
            missingId = R.id.tvRepeatCount
            val tvRepeatCount = customView.findViewById<View>(R.id.tvRepeatCount) as TextView? ?: return@bind
            missingId = R.id.tvRepeatCountTitle
            if ((customView.findViewById<View>(R.id.tvRepeatCountTitle) as TextView?) == null) return@bind
            // The custom view's root must be a ConstraintLayout, or this cast throws.
            val settingsBinding = SettingsBinding(
                customView as ConstraintLayout,
                ivRepeatCountMinus,
                ivRepeatCountPlus,
                swAutoSkip,
                tvFont,
                tvFontSize,
                tvRepeatCount
            )
            tvRepeatCount.text = Preferences.studyRepeatCount.toString()
            val prefs = Preferences.prefs
            // Auto-skip defaults to true when the "studyAutoSkip" key has never been stored.
            swAutoSkip.isChecked = prefs.getBoolean("studyAutoSkip", true)
            swAutoSkip.setOnCheckedChangeListener(AutoSkipCheckListener(builder, 0))
            // Minus and plus use the same listener class, told apart by 0 and 1, and both share
            // the binding so they can update tvRepeatCount.
            ivRepeatCountMinus.setOnClickListener(RepeatCountClickListener(settingsBinding, builder, 0))
            ivRepeatCountPlus.setOnClickListener(RepeatCountClickListener(settingsBinding, builder, 1))
            // editText must be an AutoCompleteTextView, or the cast throws.
            val fontView = tvFont.editText as AutoCompleteTextView
            val fontItems = builder.fontItems
            // The label for the stored font value is written into the field before the adapter is
            // attached.
            fontView.setText(StudySettingsDialogBuilder.findLabel(fontItems, Preferences.studyTextFont))
            val fontAdapter = ArrayAdapter(
                fontView.context,
                android.R.layout.simple_spinner_dropdown_item,
                fontItems
            )
            fontView.setAdapter(fontAdapter)
            // The font field and the size field share FontSizeItemClickListener, told apart by 0
            // for font and 1 for size.
            fontView.setOnItemClickListener(FontSizeItemClickListener(fontView, builder, 0))
            val fontSizeView = tvFontSize.editText as AutoCompleteTextView
            val sizeItems = builder.sizeItems
            // Text size defaults to 18 when "studyTextSize" has never been stored.
            fontSizeView.setText(StudySettingsDialogBuilder.findLabel(sizeItems, prefs.getInt("studyTextSize", 18)))
            val sizeAdapter = ArrayAdapter(
                fontSizeView.context,
                android.R.layout.simple_spinner_dropdown_item,
                sizeItems
            )
            fontSizeView.setAdapter(sizeAdapter)
            fontSizeView.setOnItemClickListener(FontSizeItemClickListener(fontSizeView, builder, 1))
            dialog.show()
            // This return keeps a successful bind from reaching the throw below.
            return
        }
        // This line is reached only when a lookup returned null. missingId then holds that view's
        // id, and getResourceName turns it into a readable resource name.
        throw NullPointerException("Missing required view with ID: " + customView.resources.getResourceName(missingId))
    }

    /**
     * Runs the wrapped listener with the clicked view, then dismisses the snackbar.
     */
    private fun onSnackbarAction(snackbar: Snackbar, listener: View.OnClickListener, view: View) {
        listener.onClick(view)
        snackbar.dismiss()
    }

    /**
     * Casts first and second to the types the chosen handler needs. The else branch catches every
     * kind outside 0 to 10, not only one reserved value.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> onFavoriteClick(first as FavoriteAdapter.HorizontalViewHolder, second as FavoriteAdapter)
            1 -> onWordChipClick(first as WordLookupHelper, second as String, view)
            2 -> onPurchaseClick(first as TrialDialogHelper, second as AlertDialog)
            3 -> onArticleSearchClick(first as SearchDialogHelper, second as ArticleFragment)
            4 -> onBookDetailClick(first as BookDetailFragment.ChapterListAdapter.BookInfoViewHolder, second as BookDetailFragment.ChapterListAdapter)
            5 -> onBookSearchClick(first as ToolbarSearchHelper, second as BookFragment)
            6 -> onBookClick(first as BookFragment.BookAdapter.BookViewHolder, second as BookFragment.BookAdapter)
            7 -> onPodcastClick(first as PodcastFragment.PodcastAdapter.PodcastViewHolder, second as PodcastFragment.PodcastAdapter)
            8 -> onPodcastSearchClick(first as PodcastSearchFragment.PodcastSearchAdapter.PodcastViewHolder, second as PodcastSearchFragment.PodcastSearchAdapter)
            9 -> onPlayPauseClick(first as PlayerScreenBinding, second as PlayerControlView)
            10 -> onStudySettingsClick(first as ImageButton, second as StudyControlView)
            else -> onSnackbarAction(first as Snackbar, second as View.OnClickListener, view)
        }
    }
}
