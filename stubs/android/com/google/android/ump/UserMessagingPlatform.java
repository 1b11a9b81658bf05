// Stand-in for Google's User Messaging Platform (UMP) so the app runs here; not the real library.
// Consent is not required here: there is no consent form to load or show, so every form call
// reports a dismissal with no error, on the main thread, after the call has returned.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        postToMain(() -> listener.onConsentFormDismissed(null));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        postToMain(() -> listener.onConsentFormDismissed(null));
    }

    static void postToMain(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }
}
