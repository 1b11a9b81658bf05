/*
 * Submits the search dialog's query on the keyboard's search action; both methods return false,
 * which leaves default handling in place.
 */
package app.player

import androidx.appcompat.widget.SearchView
import com.talvavio.lingo.activity.dialog.SearchDialogHelper

class SearchSubmitListener(private val helper: SearchDialogHelper) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(text: String?): Boolean {
        helper.submitSearch()
        return false
    }

    override fun onQueryTextChange(text: String?): Boolean {
        return false
    }
}
