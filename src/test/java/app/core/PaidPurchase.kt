package app.core

import com.android.billingclient.api.Purchase

/** A purchase made here, in the tests: the billing stand-in itself never has one. */
class PaidPurchase(private val sku: String) : Purchase() {
    override fun getPurchaseState() = Purchase.PurchaseState.PURCHASED
    override fun getSkus() = arrayListOf(sku)
    override fun isAcknowledged() = true
    override fun getPurchaseToken() = "test-token"
}
