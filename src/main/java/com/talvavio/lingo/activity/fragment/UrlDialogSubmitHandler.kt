package com.talvavio.lingo.activity.fragment

import androidx.lifecycle.viewModelScope
import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref
import app.podcast.viewmodel.requestPodcastAdd
import kotlinx.coroutines.launch

class UrlDialogSubmitHandler(
    private val fragment: PodcastFragment,
    private val dialogRef: Ref.ObjectRef<MaterialDialog>
) : (MaterialDialog, String) -> Unit {
    /**
     * Stores the dialog in the shared ref for holders of that ref. The add request suspends without
     * blocking the main thread, and the dialog stays open here.
     */
    override fun invoke(dialog: MaterialDialog, url: String) {
        dialogRef.element = dialog
        val model = fragment.viewModel
        model.viewModelScope.launch {
            model.requestPodcastAdd(url)
        }
    }
}
