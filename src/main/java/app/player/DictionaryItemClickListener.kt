/*
 * Handles a pick from the dictionary dropdown by recording it in the Ref shared with the dismiss
 * listener and updating the URL field's visibility. Any pick other than CUSTOM closes the dialog
 * at once, which passes control to the dismiss listener to save it. CUSTOM keeps the dialog open
 * so the URL can be entered.
 */
package app.player

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import app.core.Preferences
import app.ui.binding.InputFieldBinding
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

class DictionaryItemClickListener(
    private val view: AutoCompleteTextView,
    private val selectedDict: Ref.ObjectRef<Preferences.Dictionary>,
    private val binding: InputFieldBinding,
    private val dialog: AlertDialog,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        val adapter = view.adapter
        // The cast holds because the adapter is built from DictionarySettingsDialogBuilder.items.
        val item = adapter.getItem(position) as DictionarySettingsDialogBuilder.Item
        val dict = item.value as Preferences.Dictionary
        selectedDict.element = dict
        // the URL field is only shown for the custom dictionary
        val layout = binding.tvUrl as TextInputLayout
        layout.visibility = if (dict == Preferences.Dictionary.CUSTOM) View.VISIBLE else View.GONE
        if (dict != Preferences.Dictionary.CUSTOM) {
            dialog.dismiss()
        }
    }
}
