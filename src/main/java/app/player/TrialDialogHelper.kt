package app.player

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.core.Preferences
import kotlin.jvm.internal.Ref

/**
 * Holds the premium-trial prompt's context and the callback that receives whether the user goes
 * on with the trial.
 */
class TrialDialogHelper(val context: Context) {
    var resultCallback: ((Boolean) -> Unit)? = null

    /**
     * Receives whether the rewarded ad was watched to the end. A watched ad grants the trial for
     * TRIAL_PERIOD_MS and marks the prompt to go on; either way the prompt is closed, and its
     * dismiss listener reports the flag.
     */
    inner class ResultCallback(
        private val proceed: Ref.BooleanRef,
        private val dialog: AlertDialog
    ) : (Boolean) -> Unit {
        override fun invoke(earned: Boolean) {
            proceed.element = earned
            if (earned) {
                Preferences.prefs.edit()
                    .putLong("trialUserExpired", System.currentTimeMillis() + TRIAL_PERIOD_MS)
                    .apply()
            }
            dialog.dismiss()
        }
    }

    companion object {
        // One day of premium access for one watched rewarded ad
        const val TRIAL_PERIOD_MS = 24L * 60 * 60 * 1000
    }
}
