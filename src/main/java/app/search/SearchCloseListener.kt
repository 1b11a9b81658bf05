package app.search

import androidx.appcompat.widget.SearchView
import com.talvavio.lingo.activity.dialog.SearchDialogHelper

/**
 * Closing the search field of the article search overlay (kind 3) closes the overlay.
 */
class SearchCloseListener(private val helper: SearchDialogHelper, private val kind: Int) :
    SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        helper.dismiss()
        return true
    }
}
