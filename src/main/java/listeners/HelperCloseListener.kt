package listeners

import androidx.appcompat.widget.SearchView
import com.talvavio.lingo.ui.ToolbarSearchHelper

/**
 * Closing the toolbar's search field (its close button on an empty field) hides the search,
 * brings the title back and hands the empty query on, so the list is shown unfiltered again.
 */
class HelperCloseListener(private val helper: ToolbarSearchHelper) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        helper.hide()
        helper.onQuery?.invoke(helper.query())
        return true
    }
}
