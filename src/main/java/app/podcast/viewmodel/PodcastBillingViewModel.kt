/*
 * Runs a two-stage billing check when the view model is created. It first fetches SKU details, and
 * on a non-empty result it queries purchases, letting StatusRefreshAction copy the subscription
 * type into message. Each stage runs at once if the client is ready, otherwise through
 * BillingConnectionListener. onCleared closes the connection.
 */
package app.podcast.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.App
import app.core.BillingConnectionListener
import app.core.BillingManager
import app.core.Preferences
import app.core.QueryPurchasesTask
import app.core.QuerySkuDetailsTask
import app.util.Logger
import app.view2.showMessage
import com.android.billingclient.api.SkuDetails

class PodcastBillingViewModel : ViewModel() {

    // SKU 詳細の取得に成功したかどうか。
    var loaded: Boolean = false

    val billing = BillingManager()

    val skuDetails = MutableLiveData<List<SkuDetails>>()

    val message = MutableLiveData<String>()

    init {
        // SKU 詳細を取得し、成功したら購入状態を確認する。
        val task = QuerySkuDetailsTask(billing, { completed, errorMessage ->
            if (completed == null || completed.isEmpty()) {
                // An empty result with no error text is dropped silently, so skuDetails keeps its
                // old value and loaded stays false.
                if (errorMessage.isNullOrEmpty()) return@QuerySkuDetailsTask

                App.applicationContext.showMessage(errorMessage)
            } else {
                skuDetails.value = completed

                loaded = true

                // Failures while building or starting the purchase query are only logged, so
                // skuDetails and loaded remain set.
                try {
                    val answerQuotaCheck = QueryPurchasesTask(billing, StatusRefreshAction(this))

                    // 接続済みならすぐに実行し、そうでなければ接続後に実行する。
                    val client = billing.client
                    if (client.isReady) {
                        answerQuotaCheck.invoke()
                    } else {
                        client.startConnection(
                            BillingConnectionListener(answerQuotaCheck)
                        )
                    }
                } catch (e: Exception) {
                    Logger.error("### requestCheck() error.", e)
                }
            }
        })

        val client = billing.client
        if (client.isReady) {
            task.invoke()
        } else {
            client.startConnection(
                BillingConnectionListener(task)
            )
        }
    }

    override fun onCleared() {
        // Exceptions from endConnection are logged, not rethrown, so clearing the view model does
        // not fail on them.
        try {
            billing.client.endConnection()
        } catch (e: Exception) {
            Logger.error("### endConnection() error.", e)
        }
    }
}
