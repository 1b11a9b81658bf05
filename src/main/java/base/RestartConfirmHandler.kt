package base

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PurchaseActivity

/**
 * The OK button of PurchaseActivity's "restart the app?" dialog: closes the dialog and starts the
 * main screen afresh in a new task, so the new subscription state applies everywhere.
 */
class RestartConfirmHandler(
    private val activity: PurchaseActivity,
    private val dialog: MaterialDialog
) : (MaterialDialog) -> Unit {
    override fun invoke(clicked: MaterialDialog) {
        dialog.dismiss()
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
