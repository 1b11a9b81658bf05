/*
 * Bridges billing service setup to a plain callback. The callback runs only when setup returns OK.
 * Setup failures and later disconnects are only logged, and nothing here retries or reconnects.
 */
package app.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.util.Logger

class BillingConnectionListener(private val callback: () -> Unit): BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        Logger.debug("### Google BillingService Disconnected.")
    }

    override fun onBillingSetupFinished(billingRslt: BillingResult) {
        if (billingRslt.responseCode == BillingClient.BillingResponseCode.OK) {
            callback.invoke()
        } else {
            Logger.debug("### Google BillingService Connect Fail >> responseCode: " + billingRslt.responseCode + ", debugMessage: " + billingRslt.debugMessage)
        }
    }
}
