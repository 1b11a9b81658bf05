/*
 * Callback that sets adsAllowed: with skipCheck false it is true only when the stored subscription
 * type equals a billing SKU, otherwise false.
 */
package app.podcast.viewmodel

import app.core.BillingManager
import app.core.Preferences
import com.talvavio.lingo.activity.viewmodel.MainViewModel

class MainStatusUpdater(private val skipCheck: Boolean, private val viewModel: MainViewModel) :
    () -> Unit {
    override fun invoke() {
        if (!skipCheck) {
            viewModel.adsAllowed.value = BillingManager.subscriptionSkus.any { it == Preferences.subscriptionType }
        } else {
            viewModel.adsAllowed.value = false
        }
    }
}
