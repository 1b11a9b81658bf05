/*
 * Once the consent form closes, marks consent as checked on the main activity's view model,
 * whether or not a FormError is passed.
 */
package app.ui;

import com.talvavio.lingo.activity.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.core.App;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity activity = App.mainActivity;
        // With no main activity stored in App, the dismissal records nothing.
        if (activity != null) {
            activity.getMainViewModel().setConsentChecked(true);
        }
    }
}
