package banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A message strip shown above a list: an optional icon, the message and one action button on the
 * right. The caller slides it in with showAnimatorListener; dismiss() slides it out and hides it.
 */
class BannerView(context: Context) : LinearLayout(context) {
    val iconView: ImageView = ImageView(context)
    val messageView: TextView = TextView(context)
    val rightButton: Button = Button(context, null, android.R.attr.borderlessButtonStyle)

    /** The bottom margin the banner returns to when shown. */
    var originalBottomMargin = 0

    private var onShow: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    /** Makes the banner visible when the show animation starts and reports it once shown. */
    val showAnimatorListener: Animator.AnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            onShow?.invoke()
        }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad / 2, pad / 2)
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginEnd = pad })
        addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setIcon(icon: Drawable?) {
        iconView.setImageDrawable(icon)
    }

    fun setMessage(message: CharSequence?) {
        messageView.text = message
    }

    fun setRightButtonListener(listener: () -> Unit) {
        rightButton.setOnClickListener { listener() }
    }

    fun setOnShowListener(listener: (() -> Unit)?) {
        onShow = listener
    }

    fun setOnDismissListener(listener: (() -> Unit)?) {
        onDismiss = listener
    }

    /** Slides the banner up out of view while its space collapses, then hides it. */
    fun dismiss() {
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        val offset = -height
        val translation = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, offset.toFloat())
        val margin = ValueAnimator.ofInt(params?.bottomMargin ?: 0, offset)
        margin.addUpdateListener {
            if (params != null) {
                params.bottomMargin = it.animatedValue as Int
                layoutParams = params
            }
        }
        val set = AnimatorSet()
        set.playTogether(translation, margin)
        set.interpolator = AccelerateDecelerateInterpolator()
        set.duration = 160L
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = View.GONE
                onDismiss?.invoke()
            }
        })
        set.start()
    }
}
