/*
 * Handles clicks on the purchase screen by clickType: 0 closes it, 1 starts a billing flow for the
 * selected plan, and anything else opens the Google Play subscription management page. Both
 * non-closing paths set checkPending on the activity afterwards.
 */
package app.ui.actions

import android.content.Intent
import android.net.Uri
import android.view.View

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.talvavio.lingo.activity.PurchaseActivity

import app.core.BillingManager
import app.podcast.viewmodel.StatusRefreshAction

class PurchaseClickHandler(
    private val activity: PurchaseActivity,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (clickType) {
            0 -> activity.finish()

            1 -> {
                // A plan must be selected and its view's tag must hold SkuDetails, or the !! or
                // the cast throws.
                val key = activity.binding.purchaseTypeGroup.selectedKey!!

                val sku = activity.findPlanItem(key).root.tag as SkuDetails
                val vm = activity.viewModel
                // The pending action is attached to the billing object before the flow is
                // launched.
                vm.billing.pendingAction = StatusRefreshAction(vm)
                val params = BillingFlowParams.newBuilder().apply {
                    setSkuDetails(sku)
                    // When an earlier purchase exists, its token is passed so the new plan
                    // replaces that subscription instead of being bought alongside it.
                    if (BillingManager.lastPurchase != null) {
                        setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldSkuPurchaseToken(BillingManager.lastPurchase!!.purchaseToken)
                                .setReplaceSkusProrationMode(1)
                                .build()
                        )
                    }
                }.build()
                vm.billing.client.launchBillingFlow(activity, params).responseCode
                activity.checkPending = true
            }

            else -> BillingManager.subscriptionSkus.let {
                activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/account/subscriptions")
                })
                activity.checkPending = true
            }
        }
    }
}
