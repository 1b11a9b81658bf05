package app.player.ui

import android.animation.ValueAnimator
import android.view.ViewGroup

/**
 * Applies each animated value as the banner's bottom margin.
 */
class BannerAnimatorListener(
    private val banner: BannerView,
    private val lp: ViewGroup.MarginLayoutParams
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        lp.bottomMargin = animation.animatedValue as Int
        banner.layoutParams = lp
    }
}
