/*
 * Routes a button click to the search dialog helper: kind 0 submits the search and any other kind
 * dismisses the dialog.
 */
package app.player

import android.view.View
import com.talvavio.lingo.activity.dialog.SearchDialogHelper

class SearchDialogClickListener(
    private val helper: SearchDialogHelper,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> helper.submitSearch()
            else -> helper.dismiss()
        }
    }
}
