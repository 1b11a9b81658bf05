/*
 * Ignores typing and, on submit, passes helper.query() rather than the submitted text to onQuery,
 * then drops focus. Returning false leaves default handling to SearchView.
 */
package app.player.ui

import androidx.appcompat.widget.SearchView
import com.talvavio.lingo.ui.ToolbarSearchHelper

class ToolbarSearchListener(val helper: ToolbarSearchHelper, val searchView: SearchView) :
    SearchView.OnQueryTextListener {
    override fun onQueryTextChange(newText: String?): Boolean = false

    override fun onQueryTextSubmit(query: String?): Boolean {
        helper.onQuery?.invoke(helper.query())
        searchView.clearFocus()
        return false
    }
}
