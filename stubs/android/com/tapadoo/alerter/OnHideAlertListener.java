// Stand-in for Tapadoo Alerter's OnHideAlertListener so the app runs here; not the real library.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}
