package listeners

import androidx.appcompat.widget.SearchView
import com.talvavio.lingo.ui.ToolbarSearchHelper

/**
 * Closing the toolbar's search field hides the search and brings the title back.
 */
class HelperCloseListener(private val helper: ToolbarSearchHelper) : SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        helper.hide()
        return true
    }
}
