package app.player

import android.content.Context
import app.core.Preferences
import com.talvavio.lingo.activity.fragment.PreferenceSummaryUpdater

class DictionarySettingsDialogBuilder(
    val context: Context,
    callback: PreferenceSummaryUpdater?,
) {
    val callback: (() -> Unit)? = callback

    val items: List<Item>

    init {
        // Labels are resolved from context once, at construction; CUSTOM is the only entry that
        // asks for a URL.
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

    class Item(value: Preferences.Dictionary, val label: String) {

        /**
         * Typed Any, so listeners cast it back to Preferences.Dictionary.
         */
        val value: Any = value

        override fun toString(): String {
            return label
        }
    }
}
