// Stand-in for Google Mobile Ads' LoadAdError so the app runs here; not the real library.
// Every ad load here fails with NO_FILL: there is no ad to serve.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError extends AdError {
    /** Error code for "the request succeeded but no ad was returned". */
    static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error every load here ends with. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill: no ad to serve here.");
    }

    /** Load results arrive on the main thread, after the load call has returned. */
    public static void postToMain(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
