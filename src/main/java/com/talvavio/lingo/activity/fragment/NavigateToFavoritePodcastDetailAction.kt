package com.talvavio.lingo.activity.fragment

import app.data.store.Favorite

/**
 * Opens the detail for this favorite's id; the same target and false flag as
 * NavigateToPodcastDetailAction.
 */
class NavigateToFavoritePodcastDetailAction(
    private val fragment: PodcastFragment,
    private val favorite: Favorite
) : () -> Unit {
    override fun invoke() {
        fragment.navigateToDetail(favorite.id, false)
    }
}
