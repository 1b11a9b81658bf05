/*
 * Starts MainActivity and checks what it first shows and asks for. One test reads
 * RunApp.screenText for the tab bar and the first article. The other recreates the activity soon
 * after the first start and reads the last permission request.
 */
package com.talvavio.lingo

import android.Manifest
import com.talvavio.lingo.activity.MainActivity
import host.AppHost
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val host = AppHost()

    @Test
    fun mainScreenShowsTheTabsAndTheNewestArticlesFromTheServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(3000)
        val screen = RunApp.screenText(activity)
        assertTrue(screen.toString(), screen.contains("[tabs] *Articles  Books  Podcasts  Settings"))
        // the newest article of stubs/server/data/articles.json heads the list
        assertTrue(screen.toString(), screen.contains("City opens a new library"))
    }

    @Test
    fun turnedWithinThreeSecondsOfTheFirstStartTheNewScreenAsksForNotifications() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        RunApp.settle(500)
        // Recreates half a second in, well inside the three-second window after the first start.
        // The later 3 s settle gives the new activity time to make its request.
        controller.recreate()
        RunApp.settle(3000)
        val asked = shadowOf(controller.get()).lastRequestedPermission
        // Exactly one permission was asked for in that request, POST_NOTIFICATIONS.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
    }
}
