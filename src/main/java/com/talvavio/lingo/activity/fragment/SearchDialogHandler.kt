/*
 * Follows action_podcastFragment_to_podcastSearchFragment from the fragment's NavController with
 * no arguments or options, then dismisses the dialog that fired the callback.
 */
package com.talvavio.lingo.activity.fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.talvavio.lingo.R
import androidx.navigation.fragment.NavHostFragment

class SearchDialogHandler(
    private val fragment: PodcastFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        NavHostFragment.findNavController(fragment).navigate(R.id.action_podcastFragment_to_podcastSearchFragment, null, null)
        dialog.dismiss()
    }
}
