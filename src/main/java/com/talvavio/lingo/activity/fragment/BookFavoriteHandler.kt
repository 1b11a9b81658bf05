/*
 * Handles a tap on a favorite book by giving the interstitial ad helper an action that navigates
 * to its detail screen.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.data.store.Favorite

internal class BookFavoriteHandler(private val fragment: BookFragment)
  : (Favorite, Int) -> Unit
{
    override fun invoke(item: Favorite, pos: Int)
    {
        with(fragment.requireActivity())
        {
            AdHelper.showInterstitialAd(this, NavigateToFavoriteBookDetailAction(item, fragment))
        }
    }
}
