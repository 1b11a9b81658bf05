/*
 * Handles a favorite click the same way, passing the host activity and an action that opens that
 * favorite's detail to AdHelper.showInterstitialAd.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.data.store.Favorite

class PodcastFavoriteHandler(
    private val fragment: PodcastFragment
) : (Favorite, Int) -> Unit {
    override fun invoke(favorite: Favorite, i: Int) {
        AdHelper.showInterstitialAd(fragment.requireActivity(), NavigateToFavoritePodcastDetailAction(fragment, favorite))
    }
}
