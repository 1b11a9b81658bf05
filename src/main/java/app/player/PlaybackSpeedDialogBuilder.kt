/*
 * Builds a bottom-sheet dialog for picking playback speed, where the slider holds the speed
 * multiplied by 100 and a text label shows it as a factor. The step buttons, the slider listener
 * and the label formatter all share one MiniPlayerBinding built from the looked-up views. The
 * result leaves only through onSpeedChange: OK sends the slider value divided by 100, reset sends
 * 1.0, and cancel sends nothing. build throws if any of the four required views is absent from the
 * layout.
 */
package app.player

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.PlaybackDefaults
import app.ui.binding.MiniPlayerBinding
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.talvavio.lingo.R
import com.google.android.material.slider.Slider
import android.view.View

class PlaybackSpeedDialogBuilder(
    private val context: Context,
    private val onSpeedChange: (Float) -> Unit,
) {
    fun build(): MaterialDialog {
        val dialog = MaterialDialog(context, BottomSheet(LayoutMode.WRAP_CONTENT))
        dialog.title(R.string.msg_play_speed_select)
        dialog.customView(R.layout.dialog_play_speed)

        // The inflated root is later cast to ConstraintLayout, so dialog_play_speed must have one
        // as its root.
        val view = dialog.getCustomView()

        // Look up each required view in turn; the ID of the first missing one is reported
        var missingId = R.id.btnDown
        val btnDown = view.findViewById<View>(R.id.btnDown) as ImageView?
        if (btnDown != null) {
            missingId = R.id.btnUp
            val btnUp = view.findViewById<View>(R.id.btnUp) as ImageView?
            if (btnUp != null) {
                missingId = R.id.slider1
                val slider1 = view.findViewById<View>(R.id.slider1) as Slider?
                if (slider1 != null) {
                    missingId = R.id.tvSpeed
                    val tvSpeed = view.findViewById<View>(R.id.tvSpeed) as TextView?
                    if (tvSpeed != null) {
                        val binding = MiniPlayerBinding(view as ConstraintLayout, btnDown, btnUp, slider1, tvSpeed, 1)

                        slider1.addOnChangeListener(SpeedSliderListener(this, binding))
                        // The formatter also rewrites the binding's subtitleText, so the slider's
                        // own bubble and the text label show the same string.
                        slider1.setLabelFormatter {
                            showSpeedLabel(binding.subtitleText as TextView, it)
                        }
                        // The speed is scaled into slider units, so a default of 1.25 sets the
                        // slider to 125.
                        slider1.value = PlaybackDefaults.defaultSpeed * 100F
                        // Called directly because setting a value equal to the slider's current
                        // one raises no change event for the listener added above.
                        showSpeedLabel(tvSpeed, slider1.value)

                        btnDown.setOnClickListener(SpeedStepClickListener(binding, 0))
                        btnUp.setOnClickListener(SpeedStepClickListener(binding, 1))

                        dialog.negativeButton(R.string.btn_cancel)

                        dialog.positiveButton(R.string.btn_ok) {
                            // Converts back from slider units, so 150 reports 1.5.
                            onSpeedChange(((binding.slider as Slider).value / 100F))
                        }

                        dialog.neutralButton(R.string.btn_play_speed_reset) {
                            onSpeedChange(1.0f)
                        }
                        return dialog
                    }
                }
            }
        }
        // missingId still holds the ID of the first lookup that returned null, so the message
        // names exactly that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    companion object {

        /**
         * Takes slider units, so 125 becomes "1.25 x" in the default locale. It returns the string
         * so it can serve as the slider's label formatter.
         */
        fun showSpeedLabel(view: TextView, speed: Float): String {
            val s = "%.2f x".format(speed / 100F)
            view.text = s
            return s
        }
    }
}
