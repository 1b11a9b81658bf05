/*
 * Builds the dialog for choosing the lookup dictionary and the custom URL template. show() creates
 * two holders, the selected dictionary and an edited-URL flag, and passes the same instances to
 * the listener classes it wires to the views. Those listeners update the holders while the dialog
 * is open, and DictionaryDismissListener reads them on close, saves, then calls callback.
 */
package app.player

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.Preferences
import app.ui.binding.InputFieldBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.PreferenceSummaryUpdater
import kotlin.jvm.internal.Ref

class DictionarySettingsDialogBuilder(
    val context: Context,
    callback: PreferenceSummaryUpdater?,
) {
    /**
     * The updater is kept under a function type; DictionaryDismissListener invokes it after each
     * close, and a null value skips that step.
     */
    val callback: (() -> Unit)? = callback

    /**
     * If Preferences.dictionary holds a value absent from this list, the first() lookup in show()
     * throws NoSuchElementException.
     */
    val items: List<Item>

    init {
        items = listOf(
            Item(Preferences.Dictionary.DAUM1, Preferences.Dictionary.DAUM1.getLabel(context)),
            Item(Preferences.Dictionary.DAUM2, Preferences.Dictionary.DAUM2.getLabel(context)),
            Item(Preferences.Dictionary.NAVER1, Preferences.Dictionary.NAVER1.getLabel(context)),
            Item(Preferences.Dictionary.NAVER2, Preferences.Dictionary.NAVER2.getLabel(context)),
            Item(Preferences.Dictionary.GOOGLE, Preferences.Dictionary.GOOGLE.getLabel(context)),
            Item(Preferences.Dictionary.WIKI, Preferences.Dictionary.WIKI.getLabel(context)),
            Item(Preferences.Dictionary.CUSTOM, Preferences.Dictionary.CUSTOM.getLabel(context)),
        )
    }

    /**
     * ArrayAdapter shows toString(), so each row reads as the label; value is typed Any, so
     * readers cast it back.
     */
    class Item(value: Preferences.Dictionary, val label: String) {

        val value: Any = value

        override fun toString(): String {
            return label
        }
    }

    /**
     * Shows the dictionary choice: picking any dictionary but CUSTOM closes the dialog, CUSTOM
     * shows the URL field ("@word" stands for the word). Closing saves the choice, and the URL
     * when edited, unless CUSTOM has an invalid URL; the callback runs either way.
     */
    fun show(): AlertDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_dictionary_settings, null, false)
        val tvDictionary = view.findViewById<TextInputLayout>(R.id.tvDictionary)
        val tvUrl = view.findViewById<TextInputLayout>(R.id.tvUrl)
        val dictView = tvDictionary.editText as AutoCompleteTextView
        val binding = InputFieldBinding(view as ConstraintLayout, tvDictionary, dictView, tvUrl)
        val selectedDict = Ref.ObjectRef<Preferences.Dictionary>()
        selectedDict.element = Preferences.dictionary
        // The watcher is attached only after setText loads the stored URL, so that load does not
        // set this flag; any later edit does.
        val changedUrl = Ref.BooleanRef()

        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.settings_dictionary)
            .setView(view)
            .setPositiveButton(R.string.btn_ok, null)
            .create()

        dictView.setText(items.first { it.value == selectedDict.element }.label)
        dictView.setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items))
        dictView.onItemClickListener = DictionaryItemClickListener(dictView, selectedDict, binding, dialog)

        val urlView = tvUrl.editText as TextInputEditText
        // The fallback template is shown until a custom URL has been saved.
        urlView.setText(Preferences.prefs.getString("dictionaryCustomUrl", "https://google.com/search?q=@word"))
        urlView.addTextChangedListener(TextChangedFlagWatcher(changedUrl))
        urlView.setOnEditorActionListener(UrlEditorActionListener(binding, urlView, dialog))
        // Sets the starting visibility from the saved choice; DictionaryItemClickListener changes
        // it afterwards.
        tvUrl.visibility = if (selectedDict.element == Preferences.Dictionary.CUSTOM) View.VISIBLE else View.GONE

        // All saving happens here, whichever way the dialog closes: OK (its null listener just
        // dismisses), the URL field's action key, a non-custom pick, back, or a touch outside.
        dialog.setOnDismissListener(DictionaryDismissListener(binding, selectedDict, this, changedUrl))
        dialog.show()
        return dialog
    }
}
