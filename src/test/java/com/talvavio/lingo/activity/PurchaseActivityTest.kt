/*
 * Drives the purchase screen under Robolectric in one test. It checks the listed plans and prices,
 * selects the yearly plan and taps buy, and sees that nothing changes without a completed
 * purchase. It then feeds a paid monthly purchase straight into the view model's billing object
 * and checks that the screen switches to its subscribed state. RunApp.settle gives queued work
 * time to finish between steps, and Preferences.subscriptionType is the shared record of the
 * current plan.
 */
package com.talvavio.lingo.activity

import android.view.View
import app.core.Preferences
import app.core.PaidPurchase
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PurchaseActivityTest {

    @Test
    fun plansWithPricesChooseAndBuyEndsUnpaidThenAPaidPurchaseShowsTheSubscribedGroup() {
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        RunApp.settle(500)
        val screen = RunApp.screenText(activity)
        assertTrue(screen.toString(), screen.containsAll(listOf("Monthly", "$3.99 / month", "Yearly", "$29.99 / year")))
        assertEquals("none", Preferences.subscriptionType)

        // Clicking the plan row's root selects it by its product key, which is what enables the
        // buy button checked next.
        activity.binding.purchaseTypeYearly.root.performClick()
        assertEquals("subs_yearly", activity.binding.purchaseTypeGroup.selectedKey)
        assertTrue(activity.binding.btnPurchase.isEnabled)
        activity.binding.btnPurchase.performClick()
        RunApp.settle(1500)
        // Buying with no completed purchase leaves the stored plan at "none" and keeps the buy
        // button and the premium pitch on screen.
        assertEquals("none", Preferences.subscriptionType)
        assertEquals(View.VISIBLE, activity.binding.btnPurchase.visibility)
        assertTrue(RunApp.screenText(activity).contains("Go premium: no ads, playback speed and more"))

        // what BillingListener does with an OK update: the stand-in never sends one
        activity.viewModel.billing.apply { handlePurchases(listOf(PaidPurchase("subs_monthly"))); pendingAction!!.invoke() }
        RunApp.settle(300)
        assertEquals("subs_monthly", Preferences.subscriptionType)
        assertEquals(View.VISIBLE, activity.binding.btnMgnSubs.visibility)
        assertEquals(View.GONE, activity.binding.btnPurchase.visibility)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // offers to restart the app
        activity.binding.btnMgnSubs.performClick()
        // Managing the subscription opens the store's subscriptions page as a view intent, which
        // the activity's shadow records instead of launching.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(activity).nextStartedActivity.dataString)
    }
}
