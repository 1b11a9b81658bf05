package com.talvavio.lingo.ui

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.data.SearchQuery
import com.google.android.material.appbar.MaterialToolbar
import com.talvavio.lingo.R

/**
 * Switches a list screen's toolbar between its title and a search field. While the field shows,
 * the navigation icon becomes a back arrow; hiding brings the title and the saved icon back.
 * A submitted search is handed to onSelect as a SearchQuery with the typed keyword.
 */
class ToolbarSearchHelper(val lifecycle: Lifecycle, val fragment: Fragment) {
    var onSelect: ((SearchQuery) -> Unit)? = null

    /** The callback a submitted query goes to (the same as onSelect). */
    val onQuery: ((SearchQuery) -> Unit)?
        get() = onSelect

    lateinit var toolbar: MaterialToolbar
    lateinit var searchView: SearchView
    var titleView: View? = null
    var navigationIcon: Drawable? = null

    fun isShowing(): Boolean = searchView.visibility == View.VISIBLE

    fun show() {
        titleView?.visibility = View.GONE
        searchView.visibility = View.VISIBLE
        searchView.isIconified = false
        searchView.requestFocus()
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    }

    fun hide() {
        searchView.clearFocus()
        searchView.visibility = View.GONE
        titleView?.visibility = View.VISIBLE
        toolbar.navigationIcon = navigationIcon
    }

    /** Clears the typed text and the field's focus, keeping the field shown or hidden. */
    fun reset() {
        searchView.setQuery("", false)
        searchView.clearFocus()
    }

    /** The search as typed: the field's text under "keyword". */
    fun query(): SearchQuery = SearchQuery(linkedMapOf<String, Any>("keyword" to searchView.query.toString()))
}
