/*
 * Closes the billing client connection and logs any exception. The status callback is always
 * invoked afterwards, even when closing failed.
 */
package app.core

import app.podcast.viewmodel.MainStatusUpdater
import app.util.Logger

class EndConnectionTask(private val manager: BillingManager, private val callback: MainStatusUpdater): () -> Unit {
    override fun invoke() {
        try {
            manager.client.endConnection()
        } catch (e: Exception) {
            Logger.error("### endConnection() error.", e)
        }

        callback.invoke()
    }
}
