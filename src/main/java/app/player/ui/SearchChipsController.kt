/*
 * Shows a search query as a row of closable chips: one for a non-empty keyword, one when sync is
 * true and one for each tag. Each chip gets a ChipCloseClickListener, which removes that filter
 * and reports the reduced query through onQueryChanged.
 */
package app.player.ui

import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import com.talvavio.lingo.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import app.data.SearchQuery
import app.data.TagStore
import app.ui.actions.ClickHandler
import app.view2.gone
import app.view2.visible

class SearchChipsController(
    private val chipContainer: HorizontalScrollView,
    val chipGroup: ChipGroup,
    private val clearButton: ImageButton?
) {
    /**
     * If this is left null, closing a chip still removes it from the group, but the new query goes
     * nowhere.
     */
    var onQueryChanged: ((SearchQuery) -> Unit)? = null

    init {
        clearButton?.setOnClickListener(ClickHandler(this, 8))
    }

    /**
     * value encodes the kind and data as K:keyword, S:sync or T:tagId, the forms
     * ChipCloseClickListener parses; label is only the visible text. Each chip keeps the query it
     * was built from.
     */
    fun addChip(inflater: LayoutInflater, searchQuery: SearchQuery, label: String, value: String) {
        (inflater.inflate(R.layout.ui_chip_entry, chipGroup, false) as Chip).apply {
            text = label
            isCheckable = false
            setOnCloseIconClickListener(ChipCloseClickListener(searchQuery, value, this@SearchChipsController, this))
            chipGroup.addView(this)
        }
    }

    /**
     * Rebuilds every chip from scratch. An empty parameter map hides the container and clears the
     * group.
     */
    fun showSearchQuery(searchQuery: SearchQuery) {
        val searchMap = searchQuery.params
        if (searchMap.isNotEmpty()) {
            chipContainer.visible()
            chipGroup.removeAllViews()
            with(LayoutInflater.from(chipGroup.context)) {
                if (searchQuery.keyword().isNotEmpty())
                    addChip(this, searchQuery, searchQuery.keyword(), "K:${searchQuery.keyword()}")

                if (searchMap["sync"] as? Boolean == true)
                    addChip(this, searchQuery, "Sync", "S:sync")

                @Suppress("UNCHECKED_CAST")
                val tags = searchMap["tags"] as? List<String> ?: emptyList()
                tags.forEach {
                    // A tag id not found in TagStore is shown as the id itself.
                    val label = TagStore.tags.firstOrNull { tagInfo -> it == tagInfo.id }?.name ?: it
                    addChip(this, searchQuery, label, "T:$it")
                }
            }
        }
        else {
            chipContainer.gone()
            chipGroup.removeAllViews()
        }
    }
}
