package com.talvavio.lingo.activity.fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.talvavio.lingo.R
import h1.c_2

class SearchDialogHandler(
    private val fragment: PodcastFragment
) : (MaterialDialog) -> Unit {
    /**
     * Navigates first, then dismisses the dialog that triggered this handler.
     */
    override fun invoke(dialog: MaterialDialog) {
        c_2.a(fragment).k(R.id.action_podcastFragment_to_podcastSearchFragment, null, null)
        dialog.dismiss()
    }
}
