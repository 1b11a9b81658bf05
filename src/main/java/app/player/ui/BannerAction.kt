/*
 * A one-method contract for code that hides the banner.
 */
package app.player.ui

interface BannerAction {
    fun hideBanner()
}
