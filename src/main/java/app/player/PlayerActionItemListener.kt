/*
 * Saves the option picked from a drop-down into shared preferences, under one of two keys chosen
 * by mode. Each ChoiceOption's value must match its mode, a Preferences.PopupAction for mode 0 and
 * a String otherwise; a mismatch throws ClassCastException.
 */
package app.player

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.core.Preferences

class PlayerActionItemListener(
    private val view: AutoCompleteTextView,
    private val mode: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        // Reads the item from the text view's own adapter, not from parent.
        val choice = view.adapter.getItem(position) as PlayerSettingsDialog.ChoiceOption
        // mode 0 stores the click action, any other mode the action when a popup is shown
        when (mode) {
            0 -> {
                val action = choice.value as Preferences.PopupAction
                val editor = Preferences.prefs.edit()
                // The enum is stored by its name, so renaming a constant breaks values saved
                // before.
                editor.putString("playerClickAction", action.name)
                editor.apply()
            }
            else -> {
                val action = choice.value as String
                val editor = Preferences.prefs.edit()
                editor.putString("playerActionWhenPopup", action)
                editor.apply()
            }
        }
    }
}
