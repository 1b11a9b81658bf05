// Stand-in for Google Play Billing's BillingClient (4.x API shape) so the app runs here; not the
// real library. There is no store here: the connection always succeeds, no purchase is ever owned
// (the user is unpaid), product details come from sku_details.json next to these classes, and a
// purchase flow always ends with USER_CANCELED and no purchase. Results arrive on the main thread,
// after the call has returned.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query first checks the ready flag, which is set only when the posted startConnection
 * callback runs, so a call made before that callback gives SERVICE_DISCONNECTED. Once ready,
 * acknowledgePurchase answers ITEM_NOT_OWNED.
 */
public final class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingResult result = checkReady();
        post(() -> listener.onQueryPurchasesResponse(result, new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        BillingResult result = checkReady();
        List<SkuDetails> details = result.getResponseCode() == BillingResponseCode.OK
                ? SkuDetails.load(params.getSkuType(), params.getSkusList()) : null;
        post(() -> listener.onSkuDetailsResponse(result, details));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = checkReady();
        BillingResult answer = result.getResponseCode() != BillingResponseCode.OK ? result
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase is owned here.");
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = checkReady();
        if (result.getResponseCode() != BillingResponseCode.OK) {
            return result;
        }
        post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(
                        new BillingResult(BillingResponseCode.USER_CANCELED, "No store here: nothing was bought."), null);
            }
        });
        return result;
    }

    private BillingResult checkReady() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected: call startConnection first.");
    }

    private static void post(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build checks nothing here, while the real library's build throws when no listener was
         * set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
