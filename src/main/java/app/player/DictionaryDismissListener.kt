/*
 * Decides, when the dictionary settings dialog closes, whether to save the user's choice, using
 * the Ref holders that the dropdown listener and the URL text watcher filled while the dialog was
 * open. A CUSTOM choice is rejected with a toast unless its URL is a network URL. The owner's
 * callback runs whether or not anything was saved.
 */
package app.player

import android.content.DialogInterface
import android.webkit.URLUtil
import android.widget.Toast
import com.talvavio.lingo.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.core.Preferences
import app.ui.binding.InputFieldBinding
import kotlin.jvm.internal.Ref
import app.view2.showToast

class DictionaryDismissListener(
    private val binding: InputFieldBinding,
    private val selectedDict: Ref.ObjectRef<Preferences.Dictionary>,
    private val owner: DictionarySettingsDialogBuilder,
    private val changedUrl: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        val edit = (binding.tvUrl as TextInputLayout).editText as TextInputEditText
        val url = edit.text.toString()
        var valid = true
        if (selectedDict.element == Preferences.Dictionary.CUSTOM) {
            if (!URLUtil.isNetworkUrl(url)) {
                owner.context.showToast(R.string.msg_invalid_url, Toast.LENGTH_SHORT)
                valid = false
            }
            // The URL must show where the word goes ("@word"), or every word would open one page.
            if (valid && !url.contains("@word")) {
                owner.context.showToast(R.string.msg_invalid_url, Toast.LENGTH_SHORT)
                valid = false
            }
        }
        // On rejection neither the dictionary nor the URL is written, so the previously saved
        // choice stays.
        if (valid) {
            val prefs = Preferences.prefs
            Preferences.dictionary = selectedDict.element
            // Without an edit the stored URL is left alone, so opening and closing the dialog does
            // not rewrite it.
            if (changedUrl.element) {
                val e = prefs.edit()
                e.putString("dictionaryCustomUrl", url)
                e.apply()
            }
        }
        val callback = owner.callback
        if (callback != null) {
            callback.invoke()
        }
    }
}
