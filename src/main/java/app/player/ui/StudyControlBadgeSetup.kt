package app.player.ui

import android.view.Gravity
import android.widget.ImageButton
import app.ui.binding.PlaylistItemBinding
import com.talvavio.lingo.ui.StudyControlView
import com.google.android.material.badge.BadgeUtils

/**
 * Runs with the description button passed in; the badge, in the top-start corner, keeps the repeats already set.
 */
class StudyControlBadgeSetup(val view: StudyControlView, val binding: PlaylistItemBinding):
    Function1<ImageButton, Unit> {
    override fun invoke(button: ImageButton) {
        view.badge.badgeGravity = Gravity.TOP or Gravity.START
        view.setBadgeRepeat(view.badge.number)
        // The cast fails at run time if description is not an ImageButton.
        BadgeUtils.attachBadgeDrawable(view.badge, binding.description as ImageButton)
    }
}
