/*
 * Shows or hides one transcript text view from a switch and saves the choice. Kind 0 controls the
 * source text; any other kind controls the translation.
 */
package app.player.ui

import android.view.View
import android.widget.CompoundButton
import androidx.core.content.edit
import app.core.Preferences
import app.ui.binding.ScriptBindings

class VisibilityToggleListener(val binding: ScriptBindings, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                binding.tvSource.visibility = if (isChecked) View.VISIBLE else View.GONE
                // The core-ktx edit block uses apply by default, so the preference is written
                // without blocking the UI thread.
                Preferences.prefs.edit {
                    putBoolean("studySourceVisible", isChecked)
                }
            }
            else -> {
                binding.tvTrans.visibility = if (isChecked) View.VISIBLE else View.GONE
                Preferences.prefs.edit {
                    putBoolean("studyTransVisible", isChecked)
                }
            }
        }
    }
}
