package app.player

import android.content.DialogInterface
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.ContentLoadingProgressBar
import app.core.AdHelper
import app.core.BooleanCallbackAdapter
import app.core.HasRewardedAd
import app.core.RewardedLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * When the trial prompt shows, the trial button waits for a rewarded ad: it is enabled at once
 * when one is loaded, otherwise a load starts with the progress bar shown, and the button is
 * enabled only if the load succeeds.
 */
class DialogShowListener(
    private val progressBar: ContentLoadingProgressBar?,
    private val trialDialog: TrialDialogHelper,
    private val dialog: AlertDialog,
    private val btnTrial: Button?
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        if (HasRewardedAd.invoke()) {
            btnTrial?.isEnabled = true
            progressBar?.hide()
            return
        }
        btnTrial?.isEnabled = false
        progressBar?.show()
        if (AdHelper.rewardedLoading) return
        AdHelper.rewardedLoading = true
        RewardedAd.load(
            trialDialog.context,
            "YOUR_REWARDED_AD_UNIT_ID",
            AdRequest.Builder().build(),
            RewardedLoadCallback(BooleanCallbackAdapter { loaded ->
                progressBar?.hide()
                // A prompt already closed keeps its button as it is.
                if (dialog.isShowing) btnTrial?.isEnabled = loaded
            })
        )
    }
}
