/*
 * Holds a nullable, process-wide FirebaseAnalytics reference that callers assign.
 */
package app.core

import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHolder {
    var firebaseAnalytics: FirebaseAnalytics? = null
}
