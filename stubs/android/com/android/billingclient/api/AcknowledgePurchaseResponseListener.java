// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener so the app runs here; not the real library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
