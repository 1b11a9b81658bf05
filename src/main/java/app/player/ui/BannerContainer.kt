/*
 * Holds the banner's parent view group, two nullable cached margins, and an optional callback that
 * BannerHideAction runs when hiding starts.
 */
package app.player.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout

class BannerContainer(context: Context, container: LinearLayout) {
    val container: ViewGroup = container
    var cachedMarginTop: Int? = null
    var cachedMarginBottom: Int? = null
    var onHidden: (() -> Unit)? = null
}
