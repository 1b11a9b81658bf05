/*
 * Marks the main view model's consent as checked once the consent form is dismissed, whatever
 * caseIndex is and whether or not a form error is reported.
 */
package app.podcast.viewmodel

import com.talvavio.lingo.activity.viewmodel.MainViewModel
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentDismissHandler(private val viewModel: MainViewModel, private val caseIndex: Int) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        when (caseIndex) {
            0 -> viewModel.consentChecked = true
            else -> viewModel.consentChecked = true
        }
    }
}
