/*
 * Opens the detail for this podcast's id through the fragment, always passing false.
 */
package com.talvavio.lingo.activity.fragment

import app.data.PodcastInfo

class NavigateToPodcastDetailAction(
    private val fragment: PodcastFragment,
    private val podcast: PodcastInfo
) : () -> Unit {
    override fun invoke() {
        fragment.navigateToDetail(podcast.id, false)
    }
}
