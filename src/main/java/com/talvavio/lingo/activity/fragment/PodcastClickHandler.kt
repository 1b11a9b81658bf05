/*
 * Handles a podcast click by passing the host activity and an action that opens that podcast's
 * detail to AdHelper.showInterstitialAd.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.data.PodcastInfo

class PodcastClickHandler(
    private val fragment: PodcastFragment
) : (PodcastInfo, Int) -> Unit {
    override fun invoke(podcast: PodcastInfo, i: Int) {
        AdHelper.showInterstitialAd(fragment.requireActivity(), NavigateToPodcastDetailAction(fragment, podcast))
    }
}
