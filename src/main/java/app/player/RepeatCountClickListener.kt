/*
 * Changes the study repeat count by one: kind 0 decrements it and any other kind increments it.
 * After writing the new count, it shows Preferences.studyRepeatCount in the binding's label and
 * runs the settings dialog's callback.
 */
package app.player

import android.view.View
import app.core.Preferences
import app.ui.binding.SettingsBinding

class RepeatCountClickListener(
    private val binding: SettingsBinding,
    private val settingsDialog: StudySettingsDialogBuilder,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // The count stays at least 1 through this path: a decrement at 1 changes nothing
                // and skips the callback.
                if (Preferences.studyRepeatCount > 1) {
                    val next = Preferences.studyRepeatCount - 1
                    val prefs = Preferences.prefs
                    val edit = prefs.edit()
                    edit.putInt("studyRepeatCount", next)
                    edit.apply()
                    val text = Preferences.studyRepeatCount.toString()
                    binding.label.text = text
                    val callback = settingsDialog.callback
                    if (callback != null) {
                        callback.invoke()
                    }
                }
            }
            else -> {
                // Increments have no upper limit here, so 5 becomes 6, then 7, and so on.
                val next = Preferences.studyRepeatCount + 1
                val prefs = Preferences.prefs
                val edit = prefs.edit()
                edit.putInt("studyRepeatCount", next)
                edit.apply()
                val text = Preferences.studyRepeatCount.toString()
                binding.label.text = text
                val callback = settingsDialog.callback
                if (callback != null) {
                    callback.invoke()
                }
            }
        }
    }
}
