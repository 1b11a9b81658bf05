/*
 * A WebView that rebuilds every text-selection action menu. Either startActionMode overload
 * creates the mode, then rebuildActionMenu inflates the custom menu and re-adds the original items
 * with orders counted up from the new menu's size plus 10.
 */
package com.talvavio.lingo.activity.test

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.webkit.WebView
import com.talvavio.lingo.R
import app.menu.MenuItemClickListener

class MyWebView(
        context: Context,
        attrs: AttributeSet?

) : WebView(context, attrs, 0) {

    companion object {
        const val defaultFlags = 0
    }

    /**
     * A script that returns the page's selected text, or an empty string, trying three selection
     * APIs in turn.
     */
    val selectionScript = "(function getSelectedText() {\n\tvar txt = '';\n\tif (window.getSelection) txt = window.getSelection().toString();\n\telse if (window.document.getSelection) txt = window.document.getSelection().toString();\n\telse if (window.document.selection) txt = window.document.selection.createRange().text;\n\treturn txt;\n})();"

    /* Rebuild the text selection menu with the custom items first. */
    fun rebuildActionMenu(mode: ActionMode?) {
        // A null mode means no action mode started, so there is no menu to rebuild.
        if (mode != null) {

            val webViewMenu = mode.menu


            // Get every menu item associated with the webview

            val existingItems = (0 until webViewMenu.size()).map {
                // The items are copied out before clear() below empties the menu they come from.
                webViewMenu.getItem(it)
            }


            // Clear it

            webViewMenu.clear()


            // Build brand new, awesome menu

            mode.menuInflater.inflate(R.menu.menu_webview_actions, webViewMenu)


            // Set click listener for the dictionary item
            webViewMenu.findItem(R.id.menu_dictionary).setOnMenuItemClickListener(MenuItemClickListener(this, mode, 0))


            // Add the rest back
            var i = webViewMenu.size() + 10
            // With 3 custom items the orders start at 13, so the old items get 13, 14, 15 and so
            // on.
            for (item in existingItems) {
                webViewMenu.add(item.groupId, item.itemId, i++, item.title)
                // Only the group, id, title and intent of each original item are carried over to
                // the new item.
                if (item.intent != null) webViewMenu.findItem(item.itemId).intent = item.intent
            }
        }
    }

    /**
     * Both overloads call super first and then rebuild the menu of the returned mode.
     */
    override fun startActionMode(callback: ActionMode.Callback): ActionMode? =
            super.startActionMode(callback).also { rebuildActionMenu(it) }

    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode? =
            super.startActionMode(callback, type).also { rebuildActionMenu(it) }
}
