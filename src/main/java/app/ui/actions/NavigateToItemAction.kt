/*
 * Opens a book or podcast detail screen as a no-argument function. The content type picks the
 * bundle key, the bottom navigation tab and the navigation action; the tab is then switched and
 * the action navigated.
 */
package app.ui.actions

import android.os.Bundle

import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment

import app.data.ContentItem

import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity

class NavigateToItemAction(
    private val itemType: ContentItem.ContentType,
    private val itemId: String,
    private val activity: MainActivity,
    private val navHostFragment: NavHostFragment
) : () -> Unit {
    override operator fun invoke() {
        val navArgs: Bundle
        val targetTab: Int
        val destination: Int

        // Only BOOK_ITEM goes to books; every other content type is treated as a podcast.
        if (itemType == ContentItem.ContentType.BOOK_ITEM) {
            navArgs = bundleOf("bookId" to itemId)
            targetTab = R.id.books
            destination = R.id.action_to_bookDetailFragment
        } else {
            navArgs = bundleOf("podcastId" to itemId)
            targetTab = R.id.podcasts
            destination = R.id.action_to_podcastDetailFragment
        }

        // Switch to the correct tab
        val bottomNav = activity.binding.bottomNavView
        // The tab is changed only when it differs from the current one, and always before
        // navigating.
        if (targetTab != bottomNav.selectedItemId) {
            bottomNav.selectedItemId = targetTab
        }

        // Then navigate to the detail fragment
        navHostFragment.navController.navigate(destination, navArgs)
    }
}
