package app.player

import android.content.Context
import app.ui.binding.CardTextBinding

class TextPopup(
    val context: Context,
    val text: String,
) {
    /**
     * Stays null until a binding is assigned, so callers must check it.
     */
    var popup: CardTextBinding? = null
}
