// Stand-in for Google Play Billing's Purchase so the app runs here; not the real library.
// Nothing is ever bought here, so no Purchase is ever made.
package com.android.billingclient.api;

import java.util.ArrayList;

public abstract class Purchase {
    public abstract int getPurchaseState();

    public abstract ArrayList<String> getSkus();

    public abstract boolean isAcknowledged();

    public abstract String getPurchaseToken();

    public interface PurchaseState {
        int PURCHASED = 1;
    }
}
