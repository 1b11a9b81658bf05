// Stand-in for Tapadoo's Alerter (com.tapadoo.android:alerter, not served by Maven Central) so the
// app runs here; not the real library. Alerter shows one Alert at a time at the top of a window's
// decor view.
package com.tapadoo.alerter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class Alerter {
    /** The decor view the alert goes into; held weakly so it does not keep the window alive. */
    public static WeakReference<ViewGroup> decorView;

    /** The alert this Alerter shows. */
    public Alert alert;

    /** Adds the alert to the decor view, on the main thread after this call has returned. */
    public void show() {
        final ViewGroup parent = decorView != null ? decorView.get() : null;
        final Alert shown = alert;
        if (parent == null || shown == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown.getParent() == null) {
                parent.addView(shown);
            }
        });
    }

    /** Removes every alert from the decor view, then tells the listener (if any). */
    public static void clearCurrent(ViewGroup decorView, OnHideAlertListener listener) {
        for (int i = decorView.getChildCount() - 1; i >= 0; i--) {
            View child = decorView.getChildAt(i);
            if (child instanceof Alert) {
                decorView.removeViewAt(i);
            }
        }
        if (listener != null) {
            listener.onHide();
        }
    }
}
