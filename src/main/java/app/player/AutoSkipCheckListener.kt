package app.player

import android.widget.CompoundButton
import app.core.Preferences

class AutoSkipCheckListener(private val target: Any, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // Kind 0 expects target to be a StudySettingsDialogBuilder; a wrong pairing fails the
        // cast. Other kinds do nothing.
        when (kind) {
            0 -> {
                val builder = target as StudySettingsDialogBuilder
                val prefs = Preferences.prefs
                val edit = prefs.edit()
                edit.putBoolean("studyAutoSkip", isChecked)
                // apply updates the in-memory value at once, so the callback already sees the new
                // setting.
                edit.apply()
                val callback = builder.callback
                if (callback != null) {
                    callback.invoke()
                }
            }
            else -> {}
        }
    }
}
