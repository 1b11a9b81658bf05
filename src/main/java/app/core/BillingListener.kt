/*
 * Receives purchase updates and acknowledgement results from the billing client on behalf of a
 * BillingManager. Successful updates that carry a purchase list go to handlePurchases, which
 * creates fresh instances of this class for its acknowledgement callbacks. A successful
 * acknowledgement shows a completion toast.
 */
package app.core

import app.view2.showToast
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.talvavio.lingo.R
import app.util.Logger

class BillingListener(private val manager: BillingManager): PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingRslt: BillingResult) {
        if (billingRslt.responseCode == BillingClient.BillingResponseCode.OK) {
            manager.context.showToast(R.string.msg_purchase_complete, 1)
            Logger.debug("acknowledgePurchase() is OK.")
        } else {
            Logger.debug("acknowledgePurchase() is Fail. >> responseCode: " + billingRslt.responseCode + ", debugMessage: " + billingRslt.debugMessage)
        }
    }

    override fun onPurchasesUpdated(billingRslt: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK code with a null list falls through to the generic failure log and does not touch
        // the stored subscription.
        if (billingRslt.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            manager.handlePurchases(purchases)
        } else if (billingRslt.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger.debug("### Google Billing onPurchasesUpdated() user cancel >> responseCode: " + billingRslt.responseCode + ", debugMessage: " + billingRslt.debugMessage)
        } else {
            Logger.debug("### Google Billing onPurchasesUpdated() fail >> responseCode: " + billingRslt.responseCode + ", debugMessage: " + billingRslt.debugMessage)
        }

        // Runs after every update, whether it succeeded, was cancelled or failed, so the pending
        // action cannot assume a purchase was recorded.
        manager.pendingAction?.invoke()
    }
}
