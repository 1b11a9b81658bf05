package widget

import android.content.Context
import android.view.ViewGroup

/**
 * What a load-error banner shows: a message, an optional button and its action, for the given
 * parent.
 */
class BannerBuilder(val context: Context, val parent: ViewGroup) {
    var messageRes: Int? = null
    var buttonTextRes: Int? = null
    var buttonAction: (() -> Unit)? = null
}
