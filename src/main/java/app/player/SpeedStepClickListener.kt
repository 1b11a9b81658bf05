/*
 * Moves the speed slider held in the binding by one stepSize for the dialog's down and up buttons.
 */
package app.player

import android.view.View
import app.ui.binding.MiniPlayerBinding
import com.google.android.material.slider.Slider

class SpeedStepClickListener(
    private val binding: MiniPlayerBinding,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val slider = binding.slider as Slider
        // mode 0 steps down, any other mode steps up
        when (mode) {
            0 -> slider.decrement()
            else -> slider.increment()
        }
    }

    private fun Slider.increment() {
        val newValue = value + stepSize
        // A step past the end is dropped, not clamped: at 190 with step 25 and valueTo 200 the
        // value stays 190.
        if (newValue <= valueTo) {
            value = newValue
        }
    }

    private fun Slider.decrement() {
        val newValue = value - stepSize
        // Mirrors increment: a step below valueFrom leaves the value unchanged.
        if (newValue >= valueFrom) {
            value = newValue
        }
    }
}
