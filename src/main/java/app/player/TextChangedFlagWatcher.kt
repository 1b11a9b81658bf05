/*
 * Sets a shared flag on any text change and never clears it, so the holder tells whether the text
 * was edited at all after the watcher was attached.
 */
package app.player

import android.text.Editable
import android.text.TextWatcher
import kotlin.jvm.internal.Ref

class TextChangedFlagWatcher(private val changed: Ref.BooleanRef) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changed.element = true
    }
}
