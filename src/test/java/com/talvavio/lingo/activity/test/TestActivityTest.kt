package com.talvavio.lingo.activity.test

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import app.core.Preferences
import com.talvavio.lingo.R
import host.RunApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The hidden test screen: a web page whose text selection offers the dictionary. */
@RunWith(RobolectricTestRunner::class)
class TestActivityTest {
    @Test
    fun theSelectionMenuOfTheTestPageLooksTheSelectedWordUpInTheDictionary() {
        RunApp.bindServices() // this test's own media service, not an earlier test's (the look-up pauses playback)
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val web = activity.supportFragmentManager.fragments[0].view as MyWebView
        val mode = web.startActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }, ActionMode.TYPE_FLOATING)!!
        assertEquals("Dictionary", mode.menu.getItem(0).title)
        mode.menu.performIdentifierAction(R.id.menu_dictionary, 0)
        // the page answers the selection script with the selected word, as a browser engine would
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"sentence\"")
        RunApp.settle(300)
        val sheet = ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webView)
        assertEquals(Preferences.dictionary.buildSearchUrl("sentence"), shadowOf(sheet).lastLoadedUrl)
    }
}
