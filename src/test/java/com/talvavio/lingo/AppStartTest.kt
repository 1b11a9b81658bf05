package com.talvavio.lingo

import com.talvavio.lingo.activity.MainActivity
import host.RunApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.ContentServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: ContentServer

    @Before
    fun startServer() {
        server = ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get("stubs/server/data"))
        RunApp.bindServices()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun mainScreenShowsTheTabsAndTheNewestArticlesFromTheServer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RunApp.settle(3000)
        val screen = RunApp.screenText(activity)
        assertTrue(screen.toString(), screen.contains("[tabs] *Articles  Books  Podcasts  Settings"))
        // the newest article of stubs/server/data/articles.json heads the list
        assertTrue(screen.toString(), screen.contains("City opens a new library"))
    }
}
