// Stand-in for UMP's ConsentForm so the app runs here; not the real library.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form closed without an error (always, here). */
        void onConsentFormDismissed(FormError formError);
    }
}
