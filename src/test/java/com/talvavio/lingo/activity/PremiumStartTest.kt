/*
 * Checks start-up behaviour around purchases, ads consent, the review prompt and the premium menu
 * item. Each test launches MainActivity, settles, and then reads Preferences, the main view model,
 * AdHelper, SharedPreferences or the next started activity. Some seed stored values first, such as
 * a subscription type, a launch count or a granted permission, to steer what the start does.
 */
package com.talvavio.lingo.activity

import android.Manifest
import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import app.core.AdHelper
import app.core.Preferences
import com.talvavio.lingo.R
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumStartTest {
    @get:Rule val host = AppHost()

    /**
     * Gives start-up work, including the purchase check, 3 s to finish.
     */
    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(3000)
        return activity
    }

    @Test
    fun aStoredPlanWithoutAPurchaseIsClearedAtStartAndNoPremiumMessageShows() {
        // A stored plan with no purchase to back it.
        Preferences.subscriptionType = "subs_yearly"
        val activity = launch()
        // Start-up has reset the plan to "none", and the view model reports ads not allowed at
        // this point.
        assertEquals("none", Preferences.subscriptionType)
        assertEquals(false, activity.mainViewModel.adsAllowed.value)
        // The purchase-complete message must not show for a plan that was cleared.
        assertFalse(RunApp.screenText(activity).contains(activity.getString(R.string.msg_purchase_complete)))
    }

    @Test
    fun consentThroughTheUmpStandInStartsTheAdsSdk() {
        // the user has allowed notifications, so consent is asked at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        RunApp.settle(1000)
        // Consent was given, so the ads SDK has been initialised and the user is not premium.
        assertTrue(AdHelper.mobileAdsInitialized.get())
        assertFalse(AdHelper.isPremiumUser())
        // The consent check has run for this start.
        assertTrue(controller.get().mainViewModel.consentChecked)
        // GDPR applies and no consent is stored: back in the app, the privacy options form shows
        val app = RuntimeEnvironment.getApplication()
        // Writes IABTCF_gdprApplies = 1 into the default preferences file, named packageName +
        // "_preferences".
        app.getSharedPreferences(app.packageName + "_preferences", 0).edit { putInt("IABTCF_gdprApplies", 1) }
        // Stopping and starting brings the activity back to the foreground, where consent is
        // checked again.
        controller.pause().stop().start()
        RunApp.settle(300)
        // With GDPR applying and no stored consent, the check is not complete again.
        assertFalse(controller.get().mainViewModel.consentChecked)
    }

    @Test
    fun theTenthLaunchRunsTheReviewFlowAndItsCompletionPostponesTheNextPrompt() {
        val rate = RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
        // Nine launches are stored, so this launch is the tenth.
        rate.edit { putInt("rta_launch_times", 9) }
        launch()
        // After the review flow the launch count is back to 0, the retry count is 1, and an
        // ask-later time is set, postponing the next prompt.
        assertEquals(0, rate.getInt("rta_launch_times", -1))
        assertEquals(1, rate.getInt("rta_retry_cnt", 0))
        assertTrue(rate.getLong("rta_ask_later_date", 0) > 0)
    }

    @Test
    fun theToolbarPremiumItemOpensThePurchaseScreen() {
        val activity = launch()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The premium entry is in the main toolbar's menu.
        val item = toolbar.menu.findItem(R.id.menu_upgrade_premium)
        assertEquals("Upgrade to premium", item.title.toString())
        toolbar.menu.performIdentifierAction(R.id.menu_upgrade_premium, 0)
        // Selecting it starts PurchaseActivity.
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
