/*
 * Sets the preference's summary to the Preferences.dictionary label, resolved with the
 * preference's own context.
 */
package com.talvavio.lingo.activity.fragment

import androidx.preference.Preference
import app.core.Preferences

class PreferenceSummaryUpdater(
    private val targetPreference: Preference
) : () -> Unit {
    override fun invoke() {
        val label = Preferences.dictionary.getLabel(targetPreference.context)
        targetPreference.summary = label
    }
}
