/*
 * Slides the current banner up out of view while shrinking its bottom margin, so the space it took
 * collapses during the same animation.
 */
package app.player.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.jvm.internal.Ref

internal class BannerHideAction(val holder: BannerContainer, val bannerRef: Ref.ObjectRef<BannerView>) : BannerAction {

    override fun hideBanner() {
        // The hidden callback fires first, even when no banner is set.
        holder.onHidden?.invoke()
        bannerRef.element?.let { banner ->
            val bannerHeight = -banner.measuredHeight
            val bannerLayoutParams: ViewGroup.MarginLayoutParams = banner.layoutParams as ViewGroup.MarginLayoutParams
            // The margin from before the animation is stored on the banner before the margin
            // animator starts changing it.
            banner.savedBottomMargin = bannerLayoutParams.bottomMargin
            val slideAnimator = ObjectAnimator.ofFloat(
                banner,
                View.TRANSLATION_Y,
                0.0f,
                bannerHeight.toFloat()
            )
            val marginAnimator =
                ValueAnimator.ofInt(
                    bannerLayoutParams.bottomMargin,
                    bannerHeight
                )
            // Each margin value from the animator is handed to BannerAnimatorListener together
            // with the banner's layout params.
            marginAnimator.addUpdateListener(
                BannerAnimatorListener(
                    banner,
                    bannerLayoutParams
                )
            )
            // Both animators share one interpolator and the 160 ms duration, and they start
            // without delay.
            val animSet = AnimatorSet()
            animSet.playTogether(slideAnimator, marginAnimator)
            animSet.interpolator = AccelerateDecelerateInterpolator()
            animSet.startDelay = 0L
            animSet.duration = 160L
            animSet.addListener(banner.animatorListener)
            animSet.start()
        }
    }
}
