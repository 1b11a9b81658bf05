/*
 * Requests details for the two subscription SKUs from the billing client. The asynchronous reply
 * is routed through a ListenerDispatcher to the SKU list handler.
 */
package app.core

import app.lingo.ui.ListenerDispatcher
import app.podcast.viewmodel.SkuListHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams

class QuerySkuDetailsTask(private val manager: BillingManager, private val callback: SkuListHandler): () -> Unit {
    override fun invoke() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(BillingManager.subscriptionSkus)
            .setType(BillingClient.SkuType.SUBS)
            .build()

        // the number selects which listener variant the dispatcher runs
        manager.client.querySkuDetailsAsync(params, ListenerDispatcher(callback, 13))
    }
}
