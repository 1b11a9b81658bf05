/*
 * Saves a choice from a study settings dropdown, where kind 0 is the font list and any other kind
 * is the size list. Each branch reads the chosen Item back from the adapter. It writes the value
 * only if it differs from the current one, and only then runs the owner's callback.
 */
package app.player

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.core.Preferences

class FontSizeItemClickListener(
    private val view: AutoCompleteTextView,
    private val owner: StudySettingsDialogBuilder,
    private val kind: Int,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val adapter = view.adapter
                // The value is cast to the type of the list this kind stands for; pairing a kind
                // with the other list throws ClassCastException.
                val item = adapter.getItem(position) as StudySettingsDialogBuilder.Item
                val font = item.value as String
                if (Preferences.studyTextFont != font) {
                    val prefs = Preferences.prefs
                    val e = prefs.edit()
                    e.putString("studyTextFont", font)
                    e.apply()
                    val callback = owner.callback
                    if (callback != null) {
                        callback.invoke()
                    }
                }
            }
            else -> {
                val adapter = view.adapter
                val item = adapter.getItem(position) as StudySettingsDialogBuilder.Item
                val size = item.value as Int
                val prefs = Preferences.prefs
                // 18 is taken as the size when none is stored, so picking 18 (Large) before any
                // size was saved writes nothing and skips the callback.
                if (prefs.getInt("studyTextSize", 18) != size) {
                    val e = prefs.edit()
                    e.putInt("studyTextSize", size)
                    e.apply()
                    val callback = owner.callback
                    if (callback != null) {
                        callback.invoke()
                    }
                }
            }
        }
    }
}
