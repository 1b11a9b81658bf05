/*
 * Behaves like StatusRefreshAction, copying the subscription type into message; invoke it on the
 * main thread.
 */
package app.podcast.viewmodel

import app.core.Preferences

// 現在の購読状態を message に反映する。
internal class StatusReloadAction(
    private val viewModel: PodcastBillingViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.message.value = Preferences.subscriptionType
    }
}
