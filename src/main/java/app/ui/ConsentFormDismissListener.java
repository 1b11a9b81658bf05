package app.ui;

import com.talvavio.lingo.activity.MainActivity;
import com.talvavio.lingo.activity.fragment.SettingsFragment;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.core.AppGlobals;

/**
 * Sets the dismissed flag whether or not formError is present. Nothing is recorded while no main
 * activity is registered.
 */
public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        int value = SettingsFragment.SettingsPreferenceFragment.DEFAULT_VALUE;
        MainActivity activity = AppGlobals.mainActivity;
        if (activity != null) {
            activity.getMainViewModel().consentFormDismissed = true;
        }
    }
}
