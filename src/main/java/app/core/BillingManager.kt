/*
 * Owns the billing client and turns a list of purchases into the stored subscription type. It also
 * acknowledges each purchased item that is still unacknowledged.
 */
package app.core

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

class BillingManager {
    companion object {
        @JvmStatic val subscriptionSkus: List<String> = listOf("subs_monthly", "subs_yearly")

        /**
         * Kept in the companion, so every BillingManager shares it; it holds the last purchased
         * purchase that carried a subscription sku.
         */
        var lastPurchase: Purchase? = null
    }

    val context = App.applicationContext
    val client = BillingClient.newBuilder(context).setListener(BillingListener(this)).enablePendingPurchases().build()
    /**
     * BillingListener invokes this after each purchase update; null means nothing runs.
     */
    var pendingAction: (() -> Unit)? = null

    fun handlePurchases(purchases: List<Purchase>) {
        var hasPurchase = false
        for (purchase in purchases) {
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                for(sku in purchase.skus) {
                    if(sku in subscriptionSkus) {
                        Preferences.subscriptionType = sku
                        lastPurchase = purchase
                    }
                }

                if(!purchase.isAcknowledged) {
                    if(!purchase.isAcknowledged) {
                        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(), BillingListener(this))
                    }
                }

                hasPurchase = true
            }
        }

        // Only a known subscription is reset. An empty or PENDING-only list turns subs_monthly
        // into none, but a purchased non-subscription sku sets hasPurchase and keeps it.
        if(!hasPurchase) {
            if(Preferences.subscriptionType in subscriptionSkus) {
                Preferences.subscriptionType = "none"
            }
        }
    }
}
