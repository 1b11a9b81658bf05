/*
 * Renders an AudioScript as a generated HTML page inside a WebView and lets that page and the
 * Kotlin code talk to each other in both directions. setAudioScript builds the markup, stylesheet
 * and an inline jQuery "viewer" script, then loads it all against the asset base URL. Kotlin
 * drives the page through evaluateJavascript calls on viewer (setMode, setActiveLine). The page
 * calls back through the "App" bridge, whose handlers hop to the UI thread and invoke the on*
 * callbacks. setAudioScript must run before setProgress or any viewport report, because
 * audioScript is lateinit, and page calls are only pushed while ready is true.
 */
package com.talvavio.lingo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.ActionMode
import android.view.MenuItem
import android.webkit.JavascriptInterface
import android.widget.Toast

import app.core.Preferences
import app.data.ScriptLine
import app.menu.MenuItemClickListener
import app.player.ui.ConsoleLogChromeClient
import app.player.ui.LinkOpeningWebViewClient
import app.player.ui.NestedScrollWebView
import app.view2.runOnUiThread
import androidx.core.content.ContextCompat

import com.talvavio.lingo.R
import com.talvavio.lingo.data.AudioScript

@SuppressLint("JavascriptInterface", "AddJavascriptInterface")
class ScriptView : NestedScrollWebView {
    /**
     * Switching to NORMAL first reports a (-1, -1) loop so listeners drop any loop range. The page
     * is told "normal" or "repeat", and in repeat it wraps each timed line with a checkbox. Any
     * mode change in the page also resets its loop bounds.
     */
    var mode = PlaybackMode.NORMAL
        set(mode) {
            field = mode
            if (mode == PlaybackMode.NORMAL) onClickLoop?.invoke(-1, -1)
            if (ready) evaluateJavascript("viewer.setMode('" + mode.name.lowercase() + "')", null)
        }
    var currentLine: ScriptLine? = null
    /**
     * Read by setProgress and the bridge's setActiveInViewport. Reading it before setAudioScript
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var audioScript: AudioScript
        private set
    var transMode = false
    var style = ""

    /**
     * Receives the line id, the clicked element's text and the word around the tap ("" if none).
     * The id is -1 for anything that is not a timed line.
     */
    var onClickScript: ((Int, String, String) -> Unit)? = null
    /**
     * Start and end are checkbox positions among timed lines, not line ids. -1 means no loop.
     */
    var onClickLoop: ((Int, Int) -> Unit)? = null
    /**
     * null when no line is active; otherwise whether the active line is fully on screen.
     */
    var onChangedActiveInViewport: ((Boolean?) -> Unit)? = null

    /**
     * Setup is skipped in edit mode so layout previews don't need JavaScript or the bridge. The
     * bridge is registered as "App", the name both injected scripts call.
     */
    constructor(context: Context, attr: AttributeSet?) : super(context, attr, DEFAULT_OPTIONS) {
        if (!isInEditMode) {
            val bgColor = ContextCompat.getColor(this.context, R.color.transparent)
            setBackgroundColor(bgColor)
            settings.javaScriptEnabled = true
            setWebChromeClient(ConsoleLogChromeClient())
            setWebViewClient(LinkOpeningWebViewClient(this))
            addJavascriptInterface(WebAppInterface(this.context), "App")
        }
    }

    /**
     * Both overloads route through addMenuActions, so the selection toolbar is customised
     * whichever one the platform uses.
     */
    override fun startActionMode(callback: ActionMode.Callback): ActionMode? {
        val mode: ActionMode? = super.startActionMode(callback)
        addMenuActions(mode)
        return mode
    }

    override fun startActionMode(callback: ActionMode.Callback, type: Int): ActionMode? {
        val mode: ActionMode? = super.startActionMode(callback, type)
        addMenuActions(mode)
        return mode
    }

    /**
     * Custom items are inflated first. The original items are then re-added with orders starting
     * at menu.size() + 10, so they sort after the custom ones. For example, with two custom items
     * the originals get orders 12, 13 and so on. Only group, id, title and intent carry over to
     * the re-added items.
     */
    fun addMenuActions(mode: ActionMode?) {
        if (mode != null) {
            val menu = mode.menu
            val menuItems: MutableList<MenuItem> = ArrayList()
            for (i in 0 until menu.size())
                menuItems.add(menu.getItem(i))
            menu.clear()
            mode.menuInflater.inflate(R.menu.menu_webview_actions, menu)
            menu.findItem(R.id.menu_dictionary).setOnMenuItemClickListener(MenuItemClickListener(this, mode, 1))

            var order = menu.size() + 10
            for (menuItem in menuItems) {
                menu.add(menuItem.groupId, menuItem.itemId, order, menuItem.title)
                if (menuItem.intent != null)
                    menu.findItem(menuItem.itemId).intent = menuItem.intent
                order++
            }
        }
    }

    var ready = false

    fun setAudioScript(script: AudioScript) {
        this.audioScript = script

        // Masks out the night bits of uiMode so the page theme follows the system dark setting.
        val themeOption = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val uiTheme = if (themeOption == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"

        // The text size falls back to 18px when the preference is unset.
        val style = "html, body { font-family: " + Preferences.playerTextFont + "; " + "font-size: " + Preferences.prefs.getInt("playerTextSize", 18) + "px; }"
        val cssStyles = listOf(style)

        val scriptCt: String
        // Type "S" scripts are built line by line. Image, heading and untimed lines get id "d"
        // plus their list index, and timed lines get "s" plus line.id. The page only parses ids
        // starting with "s" (or "c"), so a tap on "d3" reports -1, while a tap on "s7" reports 7.
        // setActiveLine can also only highlight "s" lines. Line text is inserted as raw HTML.
        if ("S" == script.scriptTp) {
            script.convScriptLines()
            val sb = StringBuilder()
            var id: Int
            for ((i, line) in script.lines.withIndex()) {
                when (line.type) {
                    "i" -> {
                        id = i
                        sb.append("<figure id='d").append(id).append("' class='i'>").append("<img src='").append(line.text).append("' />").append("<figcaption>").append(line.caption).append("</figcaption>").append("</figure>\n")
                    }

                    "h" -> {
                        id = i
                        sb.append("<div id='d").append(id).append("' class='h'>").append(line.text).append("</div>\n")
                    }

                    "n" -> {
                        // Separators carry no id and cannot be clicked or highlighted.
                        sb.append("<hr>\n")
                    }

                    else -> {
                        if (line.time == -1L) {
                            id = i
                            sb.append("<div id='d").append(id).append("' class='s'>").append(line.text).append("</div>\n")
                        } else {
                            id = line.id
                            sb.append("<div id='s").append(id).append("' class='s'>").append(line.text).append("</div>\n")
                        }
                    }
                }
            }
            scriptCt = sb.toString()
        }
        else
            scriptCt = script.scriptCt + ""

        // Only the highlight colour of the active line and the base colours differ between themes.
        // The .active rules apply under #ct.sync alone.
        val theme = if (uiTheme == "dark") {
            "\n    html, body { background-color: #1E1E1E; color: #D4D4D4; }\n" +
                "    a { color: #90CAF9 }\n" +
                "    #ct.sync .active { background-color: #018786; }\n" +
                "    #ct.sync .active * { background-color: #018786; }\n"
        } else {
            "\n    html, body { background-color: #fff; color: #212529; }\n" +
                "    #ct.sync .active { background-color: bisque; }\n" +
                "    #ct.sync .active * { background-color: bisque; }\n"
        }

        // "sync" turns on the inline line layout, the flex wrap for repeat checkboxes and the
        // active-line highlight.
        val syncClass = if (script.isSyncScript) "sync" else "htm"
        // Synced scripts get the line, loop and translation handling; others only report clicks
        val viewerScript = "\n<script>\n" + utilScripts + "\n" +
            (if (script.isSyncScript) JQScript else JQMouseUpScript) +
            "\nviewer.init($('#ct'));\n</script>"

        // jquery.min.js is included before viewerScript because the viewer module wraps jQuery as
        // soon as it is defined. viewer.init then binds its handlers to #ct.
        val html = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "<meta http-equiv='content-type' content='text/html; charset=utf-8'/>\n" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
            "<link href=\"./bootstrap.min.css\" rel=\"stylesheet\">\n" +
            "<style type=\"text/css\">\n" +
            "    #ct { word-break: break-word; }\n" +
            "    #ct h1.title { margin: 16px auto; }    \n" +
            "    #ct img { max-width: 100%; }\n" +
            "    #ct figure { text-align: center; color: #777;  margin-left: calc(1.5rem / -2); margin-right: calc(1.5rem / -2); }\n" +
            "    #ct figcaption { font-size: small; margin: auto 8px; text-align: left; }\n" +
            "    #ct > ol, #ct > ul { padding-left: 40px; }\n" +
            "    \n" +
            "    #ct.sync div.s { display: inline; }\n" +
            "    #ct.sync div.chk { width: 25px; text-align: right; } \t\n" +
            "    #ct.sync div.chk input[type=checkbox] { width: 18px; height: 18px; }\n" +
            "    #ct.sync > hr { border-width: 0; background-color: transparent; margin: 8px; }\n" +
            "    #ct.sync > div.wrap { display: flex; }\n" +
            "    #ct.sync > div.wrap > div.s { flex: 1; }\n" +
            " \n" +
            " " + theme + " \n" +
            " " + cssStyles.joinToString("\n") + " \n" +
            " </style>\n" +
            "</head>\n" +
            "<body>\n" +
            "\n" +
            "        <div id=\"mn\" class=\"container\">\n" +
            "            <div id='ct' class='" + syncClass + "'>" + scriptCt + "</div>\n" +
            "        </div>\n" +
            "        <script src='./jquery.min.js'></script>\n" +
            "        " + viewerScript + "        \n" +
            "        </body></html>"
        // The asset base URL makes the relative bootstrap.min.css and jquery.min.js links load
        // from assets/html.
        loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "utf-8", null)
    }

    /**
     * WebView calls these methods on its own bridge thread, not the UI thread. That is why each
     * one posts its work through runOnUiThread before touching callbacks or showing UI.
     */
    inner class WebAppInterface(private val context: Context) {
        @JavascriptInterface
        fun clickLine(id: Int, text: String, selectedText: String?) {
            context.runOnUiThread { onClickScript?.invoke(id, text, selectedText ?: "") }
        }

        @JavascriptInterface
        fun setLoopLine(start: Int, end: Int) {
            context.runOnUiThread { onClickLoop?.invoke(start, end) }
        }

        @JavascriptInterface
        fun setActiveInViewport(inViewport: String?) {
            if (!audioScript.isSyncScript) return
            context.runOnUiThread {
                var isInViewport: Boolean? = null
                when (inViewport) {
                    "Y" -> isInViewport = true
                    "N" -> isInViewport = false
                }

                onChangedActiveInViewport?.invoke(isInViewport)
            }
        }

        @JavascriptInterface
        fun toast(msg: String) {
            context.runOnUiThread { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * The current line's id (or 0) is passed to findSyncLine along with the position. The page is
     * only called when the returned line differs, and -1 clears the highlight when no line
     * matches.
     */
    fun setProgress(position: Long) {
        if (!ready) return
        if (!audioScript.isSyncScript) return
        val line = audioScript.findSyncLine(position, if (currentLine == null) 0 else currentLine!!.id)
        if (line != currentLine) {
            currentLine = line
            val id = if (currentLine == null) -1 else currentLine!!.id
            evaluateJavascript("viewer.setActiveLine(" + id + ")", null)
        }
    }

    fun setRepeatMode(mode: Boolean) {
        this.mode = if (mode) PlaybackMode.REPEAT else PlaybackMode.NORMAL
    }

    enum class PlaybackMode {
        NORMAL,
        REPEAT
    }

    /**
     * Returns the current selection as a string, trying window.getSelection first and then older
     * document selection APIs.
     */
    val selectedTextScript = "(function getSelectedText() {\n" +
        "\tvar txt = '';\n" +
        "\tif (window.getSelection) txt = window.getSelection().toString();\n" +
        "\telse if (window.document.getSelection) txt = window.document.getSelection().toString();\n" +
        "\telse if (window.document.selection) txt = window.document.selection.createRange().text;\n" +
        "    console.log('txt >> ' + txt);\n" +
        "\treturn txt;\n" +
        "})();"

    companion object {
        /**
         * The default option to pass to the parent class constructors.
         */
        const val DEFAULT_OPTIONS = 0

        /**
         * isEmpty treats null, an empty string and an empty array as empty. toInt parses base 10
         * and returns the fallback on NaN.
         */
        private const val utilScripts = "function isEmpty(t){return null==t||(\"string\"==typeof t&&0==t.length||!(!jQuery.isArray(t)||0!=t.length))}function isNotEmpty(t){return!isEmpty(t)}function emptyTo(t,n){return isEmpty(t)?n:t}function toInt(t,n){t=parseInt(t,10);return isNaN(t)?n:t}"

        /**
         * Viewer for synced scripts. It holds the mode, the active line id, the loop bounds and
         * the translation data. Checking a box extends the loop to the min and max checked
         * positions and fills in the gaps. Unchecking box t clears every box after t and keeps the
         * ones before it. For example, with 2..5 checked, unchecking 4 leaves the range 2..3.
         * Clicks on links, images and form fields are not reported. toggleTransMode swaps each
         * entry's html between ts and os, writing to the figcaption for type "i" entries.
         */
        private const val JQScript = "var viewer=function(t){let e,i=\"normal\",n=-1,c=-1,o=-1,l=null,r=!1;function s(){return i}function d(t){l=t}function a(t){return!isEmpty(t)&&(t.startsWith(\"s\")||t.startsWith(\"c\"))?toInt(t.substring(1),0):-1}function f(){let t=window.getSelection(),e=t.anchorNode;if(null==e||\"#text\"!=e.nodeName)return null;let i=t.getRangeAt(0);try{for(;0!=i.toString().indexOf(\" \");)i.setStart(e,i.startOffset-1);i.setStart(e,i.startOffset+1)}catch(n){}try{do i.setEnd(e,i.endOffset+1);while(-1==i.toString().indexOf(\" \")&&\"\"!=i.toString().trim())}catch(c){}let o=i.toString().trim();return t.removeRange(i),o}function h(t){let e=t.getBoundingClientRect();return e.top>=0&&e.left>=0&&e.bottom<=(window.innerHeight||document.documentElement.clientHeight)&&e.right<=(window.innerWidth||document.documentElement.clientWidth)}let u=function(){let t=null;if(n>=0){let i=e.find(\"#s\"+n+\".active\");i.length>0&&(t=i.get(0))}App.setActiveInViewport(null==t?null:h(t)?\"Y\":\"N\")};return t(window).scroll(function(){var t;clearTimeout((t=u)._tId),t._tId=setTimeout(function(){t()},250)}),{init:function i(n){(e=n).on(\"click\",\"div.s\",function(e){e.stopPropagation();let i=a(this.id),n=t(this).text(),c=f();App.clickLine(i,n,c)}),e.on(\"click\",\"*:not(div.s)\",function(e){if(-1!=[\"A\",\"IMG\",\"INPUT\",\"SELECT\",\"TEXTAREA\"].indexOf(this.tagName)){e.stopPropagation();return}let i=t(this);if(i.closest(\"div.s\").length>0||(e.stopPropagation(),i.hasClass(\"chk\")))return;let n=i.text();if(isNotEmpty(n)){let c=f();App.clickLine(-1,n,c)}}),t(\"#mn > h1\").click(function(e){e.stopPropagation();let i=t(this).text(),n=f();App.clickLine(-1,i,n)}),e.on(\"change\",\"div.chk > input[type=checkbox]\",function(){let t=a(this.id);this.checked?((-1==c||t<c)&&(c=t),(-1==o||t>o)&&(o=t),e.find(\"div.chk > input[type=checkbox]\").each(function(t){!this.checked&&t>=c&&t<=o&&(this.checked=!0)})):(c=o=-1,e.find(\"div.chk > input[type=checkbox]\").each(function(e){this.checked&&(e>t?this.checked=!1:((-1==c||e<c)&&(c=e),(-1==o||e>o)&&(o=e)))})),App.setLoopLine(c,o)})},getMode:s,setMode:function t(n){i!=n&&(i=n,c=o=-1,\"repeat\"==i?(e.children(\"div.s\").filter(\"[id^='s']\").wrap('<div class=\"wrap\"></div>'),e.children(\"div.wrap\").append(function(t){return'<div class=\"chk\"><input id=\"c'+t+'\" type=\"checkbox\"></div>'})):(e.children(\"div.wrap\").find(\"div.chk\").remove(),e.children(\"div.wrap\").find(\"div.s\").unwrap()))},setActiveLine:function t(i){if(i==n)return;n=i;let c=null;if(e.find(\"div.active\").removeClass(\"active\"),i>=0){let o=e.find(\"#s\"+i).addClass(\"active\");o.length>0&&(c=o.get(0))}App.setActiveInViewport(null==c?null:h(c)?\"Y\":\"N\")},scrollToActive:function e(){n<0||t(\"html, body\").animate({scrollTop:t(\"#s\"+n+\".active\").offset().top-50},200)},setTransData:d,toggleTransMode:function e(i){if(null==l||r==i)return;r=i;let n=\"\";t.each(l,function(e,i){n=r?i.ts:i.os,\"i\"==i.t?t(\"#\"+i.id).find(\"figcaption\").html(n):t(\"#\"+i.id).html(n)})}}}(jQuery);"

        /**
         * Viewer for non-synced scripts. A click on any element inside #ct, or on a page-level h1,
         * reports id -1 with that element's text and the word around the selection.
         */
        private const val JQMouseUpScript = "var viewer=function(e){let n;function r(){let t=window.getSelection();var n=t.anchorNode;if(null==n||\"#text\"!=n.nodeName)return null;let e=t.getRangeAt(0);try{for(;0!=e.toString().indexOf(\" \");)e.setStart(n,e.startOffset-1);e.setStart(n,e.startOffset+1)}catch(t){}try{for(;e.setEnd(n,e.endOffset+1),-1==e.toString().indexOf(\" \")&&\"\"!=e.toString().trim(););}catch(t){}var r=e.toString().trim();return t.removeRange(e),r}return{init:function(t){n=t,n.on(\"click\",\"*\",function(t){t.stopPropagation();var n=e(this).text(),t=r();App.clickLine(-1,n,t)}),e(\"#mn > h1\").click(function(t){t.stopPropagation();var n=e(this).text(),t=r();App.clickLine(-1,n,t)})}}}(jQuery);"
    }
}
