/*
 * Refreshes the speed label on every slider change, whether the change came from dragging, a step
 * button or code, since fromUser is ignored.
 */
package app.player

import android.widget.TextView
import app.ui.binding.MiniPlayerBinding
import com.google.android.material.slider.Slider

class SpeedSliderListener(
    private val owner: PlaybackSpeedDialogBuilder,
    private val binding: MiniPlayerBinding
) : Slider.OnChangeListener {

    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        PlaybackSpeedDialogBuilder.showSpeedLabel(binding.subtitleText as TextView, value)
    }
}
