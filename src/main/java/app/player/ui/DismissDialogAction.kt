/*
 * A stateless singleton callback that dismisses whichever MaterialDialog it is given.
 */
package app.player.ui

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogAction : Function1<MaterialDialog, Unit> {
    override operator fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
