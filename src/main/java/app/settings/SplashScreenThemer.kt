/*
 * Reads splash-screen attributes from the activity's theme, then switches the activity to the
 * theme named by postSplashScreenTheme. Every lookup writes into one shared TypedValue, so each
 * resolveAttribute call replaces the previous result.
 */
package app.settings

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import com.talvavio.lingo.R

open class SplashScreenThemer(
    val activity: Activity
) {

    open fun applySplashTheme() {
        val temporaryValue = TypedValue()
        val theme: Resources.Theme = activity.theme
        theme.resolveAttribute(
            R.attr.windowSplashScreenBackground,
            temporaryValue,
            true
        )
        if (theme.resolveAttribute(
                R.attr.windowSplashScreenAnimatedIcon,
                temporaryValue,
                true
            )
        ) {
            theme.getDrawable(temporaryValue.resourceId)
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, temporaryValue, true)
        applyPostSplashTheme(theme, temporaryValue)
    }

    fun applyPostSplashTheme(theme: Resources.Theme, temporaryValue: TypedValue) {
        // resolveAttribute returns false when the theme does not define the attribute, and then
        // the activity's theme is left as it is.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, temporaryValue, true)) {
            val postSplashScreenTheme = temporaryValue.resourceId
            // A resourceId of 0 names no resource, so the activity keeps its current theme.
            if (postSplashScreenTheme != 0) {
                activity.setTheme(postSplashScreenTheme)
            }
        }
    }

}
