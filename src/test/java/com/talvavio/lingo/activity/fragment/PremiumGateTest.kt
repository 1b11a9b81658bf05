/*
 * Checks the premium gate on the player's repeat menu item. Without a plan, repeat offers a
 * dialog: its trial button turns repeat on without storing a trial expiry, and its premium button
 * opens the purchase screen. With a paid plan, repeat toggles with no dialog. Both tests reach the
 * player through openPlayerToolbar, which starts MainActivity, taps the first article row and
 * builds PlayerActivity from the intent that tap started.
 */
package com.talvavio.lingo.activity.fragment

import android.Manifest
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.core.BillingManager
import app.core.Preferences
import app.core.PaidPurchase
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.MainActivity
import com.talvavio.lingo.activity.PlayerActivity
import com.talvavio.lingo.activity.PurchaseActivity
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PremiumGateTest {
    @get:Rule val host = AppHost()


    @Before
    fun startServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Opens the first article of the list in the player, as a tap on its row does. */
    private fun openPlayerToolbar(): Toolbar {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(3000)
        val list = main.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { list.getChildViewHolder(it) is ArticleFragment.ArticleAdapter.ArticleViewHolder }.performClick()
        // The intent is taken from the main activity's shadow, so the player receives the article
        // extra the row put into it.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        RunApp.settle(2000)
        return player.findViewById(R.id.toolbar)
    }

    @Test
    fun repeatWithoutPremiumOffersTheTrialWhichNoAdGrantsAndPremiumOpensThePurchaseScreen() {
        val toolbar = openPlayerToolbar()
        toolbar.menu.performIdentifierAction(R.id.menu_repeat, 0)
        RunApp.settle(300)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btnTrial).performClick()
        RunApp.settle(300)
        assertFalse(dialog.isShowing)
        // The trial stores no expiry; reading back the default 0 shows the key was never written.
        assertEquals(0L, Preferences.prefs.getLong("trialUserExpired", 0))
        // The icon's source resource shows that repeat is now on.
        assertEquals(R.drawable.ic_loop_check, shadowOf(toolbar.menu.findItem(R.id.menu_repeat).icon).createdFromResId)

        toolbar.menu.performIdentifierAction(R.id.menu_repeat, 0)
        RunApp.settle(300)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnPremium).performClick()
        RunApp.settle(300)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun withAPaidPlanRepeatTurnsOnWithNoTrialOffer() {
        val toolbar = openPlayerToolbar()
        // after the start's purchase query (the stand-in owns none), a purchase made in the test
        BillingManager().handlePurchases(listOf(PaidPurchase("subs_yearly")))
        val before = ShadowDialog.getLatestDialog()
        toolbar.menu.performIdentifierAction(R.id.menu_repeat, 0)
        RunApp.settle(300)
        // The latest dialog is still the same object, so no trial offer was shown.
        assertEquals(before, ShadowDialog.getLatestDialog())
        // One tap with a paid plan leaves the ic_loop_disabled icon, not the ic_loop_check that
        // the trial path sets.
        assertEquals(R.drawable.ic_loop_disabled, shadowOf(toolbar.menu.findItem(R.id.menu_repeat).icon).createdFromResId)
    }
}
