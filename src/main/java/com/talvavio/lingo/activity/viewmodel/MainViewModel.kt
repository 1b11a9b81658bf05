/*
 * Requests an ads consent update. Through ConsentCallback, it then either shows the consent form
 * or marks consent as checked. Ads are initialized right after the request when they can already
 * be requested.
 */
package com.talvavio.lingo.activity.viewmodel

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import app.data.DataRepository
import app.lingo.ui.ListenerDispatcher
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import app.listener.MultiListener
import app.podcast.viewmodel.ConsentDismissHandler
import app.core.AdsConsent
import app.core.ConsentFormDismissListener

class MainViewModel @Inject constructor(
    val repository: DataRepository,
) : ViewModel() {
    val initialized = AtomicBoolean(false)
    var consentChecked = false
    val adsAllowed = MutableLiveData<Boolean>()

    fun requestConsent(activity: Activity) {
        val callback = ConsentCallback(activity, this)
        AdsConsent.consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().setConsentDebugSettings(null).build(),
            MultiListener(5, callback, activity),
            ListenerDispatcher(callback, 11)
        )
        // This check runs right after issuing the asynchronous update, not in its callbacks, so it
        // sees the consent state known at that moment.
        if (AdsConsent.consentInformation.canRequestAds()) {
            AdsConsent.initializeAds(activity)
        }
    }

    class ConsentCallback(val activity: Activity, val model: MainViewModel) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) {
            // True shows the form if required, with a dismiss handler bound to this model. False
            // only sets consentChecked.
            if (value) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    ConsentFormDismissListener(activity, ConsentDismissHandler(model, 1), 1)
                )
            } else {
                model.consentChecked = true
            }
        }

    }
}
