/*
 * Builds a bottom-sheet settings dialog with six dropdown fields for the script viewer: click
 * action, player action while the popup shows, font, text size, and backward and forward skip
 * times. For each field it reads the current value from Preferences and shows the matching
 * option's label through findLabel. It then attaches an ArrayAdapter of ChoiceOption entries and
 * installs an item listener that carries a field index. buildDialog returns the dialog without
 * showing it.
 */
package app.player

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.talvavio.lingo.R
import com.google.android.material.textfield.TextInputLayout
import app.core.Preferences
import app.core.Preferences.PopupAction
import app.util.Logger

class PlayerSettingsDialog(
    val context: Context,
    val onComplete: (() -> Unit)?
) {
    /**
     * The values are PopupAction constants, so findLabel matches them against the enum parsed from
     * preferences.
     */
    val clickActionOptions = listOf(
        ChoiceOption(PopupAction.POPUP, context.getString(R.string.settings_click_action_popup)),
        ChoiceOption(PopupAction.PLAY, context.getString(R.string.settings_click_action_play)),
        ChoiceOption(
            PopupAction.TRANSLATE, context.getString(R.string.settings_click_action_translate)
        ),
        ChoiceOption(
            PopupAction.DICTIONARY, context.getString(R.string.settings_click_action_dictionary)
        )
    )

    val pauseOptions = listOf(
        ChoiceOption("pause", context.getString(R.string.settings_action_popup_pause)),
        ChoiceOption("none", context.getString(R.string.settings_action_popup_none))
    )

    val fontOptions = listOf(
        ChoiceOption("sans-serif", "Sans-Serif"),
        ChoiceOption("serif", "Serif"),
        ChoiceOption("monospace", "Monospace")
    )

    /**
     * A stored size that is not in this list, such as 17, finds no option and leaves the field
     * blank.
     */
    val textSizeOptions = listOf(
        ChoiceOption(13, "XX-Small"),
        ChoiceOption(14, "X-Small"),
        ChoiceOption(15, "Small"),
        ChoiceOption(16, "Medium"),
        ChoiceOption(18, "Large"),
        ChoiceOption(20, "X-Large"),
        ChoiceOption(22, "XX-Large")
    )

    /**
     * One list serves both skip fields; each label is the localized seconds string formatted with
     * its value.
     */
    val skipTimeOptions = listOf(
        ChoiceOption(5, context.getString(R.string.label_time_seconds, 5)),
        ChoiceOption(10, context.getString(R.string.label_time_seconds, 10)),
        ChoiceOption(30, context.getString(R.string.label_time_seconds, 30))
    )

    /**
     * Every view lookup and cast here throws if the layout differs, so the layout and this code
     * must change together.
     */
    fun buildDialog(): MaterialDialog {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            title(R.string.settings_script_viewer)
            customView(R.layout.dialog_player_settings, scrollable = true, horizontalPadding = true)
        }
        // getCustomView returns the inflated root of dialog_player_settings, and every lookup
        // below searches it.
        val dialogView = dialog.getCustomView()

        // Looks up a required input layout, failing with the id's resource name when it is missing
        fun requireInput(id: Int): TextInputLayout =
            dialogView.findViewById<TextInputLayout>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + (dialogView.resources.getResourceName(id))
                )

        val tvActionPopup = requireInput(R.id.tvActionPopup)
        val tvBackward = requireInput(R.id.tvBackward)
        val tvClickAction = requireInput(R.id.tvClickAction)
        val tvFont = requireInput(R.id.tvFont)
        val tvFontSize = requireInput(R.id.tvFontSize)
        val tvForward = requireInput(R.id.tvForward)
        // The layout root is expected to be a ConstraintLayout
        dialogView as ConstraintLayout

        // Click action
        val actionView = tvClickAction.editText as AutoCompleteTextView
        var curAction: PopupAction = PopupAction.POPUP
        // The action is stored by enum name. A missing key keeps POPUP, and an unknown name makes
        // valueOf throw, which is logged and also leaves POPUP.
        val value = Preferences.prefs.getString("playerClickAction", null)
        if (value != null) {
            try {
                curAction = PopupAction.valueOf(value)
            } catch (ex: Exception) {
                Logger.error("error", ex)
            }
        }
        actionView.apply {
            setText(findLabel(clickActionOptions, curAction))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, clickActionOptions))
            // Indexes 0 and 1 tell the two PlayerActionItemListener fields apart; the remaining
            // fields use PlayerSettingItemListener, which also receives this dialog, with indexes
            // 0 to 3.
            setOnItemClickListener(PlayerActionItemListener(this, 0))
        }

        // Player action while the popup is shown
        val popupActionView = tvActionPopup.editText as AutoCompleteTextView
        val curPopUpAction = Preferences.playerActionWhenPopup
        popupActionView.apply {
            setText(findLabel(pauseOptions, curPopUpAction))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, pauseOptions))
            setOnItemClickListener(PlayerActionItemListener(this, 1))
        }

        // Font
        val fontView = tvFont.editText as AutoCompleteTextView
        val curFont = Preferences.playerTextFont
        fontView.apply {
            setText(findLabel(fontOptions, curFont))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, fontOptions))
            setOnItemClickListener(PlayerSettingItemListener(this, this@PlayerSettingsDialog, 0))
        }

        // Font size
        val fontSizeView = tvFontSize.editText as AutoCompleteTextView
        // The default of 18 shows as "Large" when no size has been saved.
        val curFontSize = Preferences.prefs.getInt("playerTextSize", 18)
        fontSizeView.apply {
            setText(findLabel(textSizeOptions, curFontSize))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, textSizeOptions))
            setOnItemClickListener(PlayerSettingItemListener(this, this@PlayerSettingsDialog, 1))
        }

        // Backward time
        val backwardView = tvBackward.editText as AutoCompleteTextView
        // Both skip times default to 5, which selects the first skip option.
        val curBackward = Preferences.prefs.getInt("playerSkipPrevTime", 5)
        backwardView.apply {
            setText(findLabel(skipTimeOptions, curBackward))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, skipTimeOptions))
            setOnItemClickListener(PlayerSettingItemListener(this, this@PlayerSettingsDialog, 2))
        }

        // Forward time
        val forwardView = tvForward.editText as AutoCompleteTextView
        val curForward = Preferences.prefs.getInt("playerSkipNextTime", 5)
        forwardView.apply {
            setText(findLabel(skipTimeOptions, curForward))
            setAdapter(ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, skipTimeOptions))
            setOnItemClickListener(PlayerSettingItemListener(this, this@PlayerSettingsDialog, 3))
        }
        return dialog
    }

    companion object {
        /**
         * Compares with ==, so the stored value must have the same type as the option values: an
         * Int 5 matches ChoiceOption(5, ...), but the string "5" would not and would yield an
         * empty label.
         */
        fun findLabel(data: List<ChoiceOption>, value: Any?): String {
            return data.find { it.value == value }?.label ?: ""
        }
    }

    /**
     * toString returns the label because ArrayAdapter renders each entry with toString, so the
     * dropdown shows labels while each item object still carries its value.
     */
    class ChoiceOption(val value: Any, val label: String) {
        override fun toString(): String {
            return label
        }
    }
}
