/*
 * Stores a player display or skip setting picked from a drop-down and notifies the owning
 * PlayerSettingsDialog through onComplete. It writes and notifies only when the pick differs from
 * the current value, so choosing the same entry again does nothing. The font expects a String
 * value and the other modes expect an Int; any other type throws ClassCastException.
 */
package app.player

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.core.Preferences

class PlayerSettingItemListener(
    private val view: AutoCompleteTextView,
    private val owner: PlayerSettingsDialog,
    private val mode: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        val choice = view.adapter.getItem(position) as PlayerSettingsDialog.ChoiceOption
        // 0: text font, 1: text size, 2: skip-back time, otherwise: skip-forward time
        when (mode) {
            0 -> {
                val text = choice.value as String
                // The current font comes from Preferences.playerTextFont, while the other modes
                // read prefs directly.
                if (Preferences.playerTextFont != text) {
                    val editor = Preferences.prefs.edit()
                    editor.putString("playerTextFont", text)
                    editor.apply()
                    // onComplete may be null, in which case the value is still saved but nobody is
                    // told.
                    owner.onComplete?.invoke()
                }
            }
            1 -> {
                val size = choice.value as Int
                // With no stored size the default 18 counts as current, so picking 18 on a fresh
                // install neither writes nor notifies.
                if (Preferences.prefs.getInt("playerTextSize", 18) != size) {
                    val editor = Preferences.prefs.edit()
                    editor.putInt("playerTextSize", size)
                    editor.apply()
                    owner.onComplete?.invoke()
                }
            }
            2 -> {
                val size = choice.value as Int
                // Same rule with a default of 5 seconds: picking 5 before anything is saved
                // changes nothing.
                if (Preferences.prefs.getInt("playerSkipPrevTime", 5) != size) {
                    val editor = Preferences.prefs.edit()
                    editor.putInt("playerSkipPrevTime", size)
                    editor.apply()
                    owner.onComplete?.invoke()
                }
            }
            else -> {
                val size = choice.value as Int
                if (Preferences.prefs.getInt("playerSkipNextTime", 5) != size) {
                    val editor = Preferences.prefs.edit()
                    editor.putInt("playerSkipNextTime", size)
                    editor.apply()
                    owner.onComplete?.invoke()
                }
            }
        }
    }
}
