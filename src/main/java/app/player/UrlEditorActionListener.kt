/*
 * Checks the custom dictionary URL when the action key is pressed in its field. A URL that isn't a
 * network URL or lacks "@word" shows a toast and keeps the dialog open. A valid URL dismisses the
 * dialog, which leaves saving to its dismiss listener.
 */
package app.player

import android.view.KeyEvent
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.Toast
import com.talvavio.lingo.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import androidx.appcompat.app.AlertDialog
import app.ui.binding.InputFieldBinding
import app.view2.showToast

class UrlEditorActionListener(
    private val binding: InputFieldBinding,
    private val input: TextInputEditText,
    private val dialog: AlertDialog,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val edit = (binding.tvUrl as TextInputLayout).editText as TextInputEditText
        val url = edit.text.toString()
        if (!URLUtil.isNetworkUrl(url) || !url.contains("@word")) {
            input.context.showToast(R.string.msg_invalid_url, Toast.LENGTH_SHORT)
        } else {
            dialog.dismiss()
        }
        // Returning false leaves the action to default handling as well.
        return false
    }
}
