/*
 * Asks the billing client for the current subscription purchases. The asynchronous result goes to
 * a MultiListener that is given the manager and the callback.
 */
package app.core

import app.listener.MultiListener
import com.android.billingclient.api.BillingClient

class QueryPurchasesTask(private val manager: BillingManager, private val callback: () -> Unit): () -> Unit {
    override fun invoke() {
        // the number selects which listener variant runs
        manager.client.queryPurchasesAsync(BillingClient.SkuType.SUBS, MultiListener(7, manager, callback))
    }
}
