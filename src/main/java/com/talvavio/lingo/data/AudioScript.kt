/*
 * Holds one audio item's metadata and, for sync scripts where scriptTp is "S", turns the markup in
 * scriptCt into parsed lines and a timed subtitle list. convScriptLines wraps the content in a
 * root element and reads s, i, h and n elements into lines, skipping other elements. It then keeps
 * the timed "s" lines as subtitles and fills in missing end times. findSyncLine, getSyncLine and
 * syncLineSize read that list, so convScriptLines must run first. Once lines is set, later calls
 * return early and keep the first result.
 */
package com.talvavio.lingo.data

import android.util.Xml
import app.data.ScriptLine
import app.podcast.viewmodel.AppUtils
import java.io.StringReader
import kotlin.math.roundToLong
import org.xmlpull.v1.XmlPullParser

data class AudioScript(val type:String, val id:String, val title:String, val audio:String, val duration:Long, val image:String?, val pageUrl:String?, val scriptTp:String, val scriptCt:String?) {
    /** 파싱된 스크립트 라인 */
    lateinit var lines : List<ScriptLine>
        private set

    /** subtitle */
    private lateinit var syncLines : MutableList<ScriptLine>

    /** 번역 스크립트 */
    var transScript : AudioScript? = null

    /**
     * Until convScriptLines has run, reading this throws UninitializedPropertyAccessException
     * because syncLines is lateinit.
     */
    val syncLineSize get() : Int = syncLines.size

    /**
     * script content 를 분석해서 자막으로 활용하기 위한 준비를 한다.
     * */
    fun convScriptLines() {
        if (!isSyncScript())
            throw IllegalArgumentException("no sync script.")
        if (this::lines.isInitialized)
            return

        // 실제 파싱 해주기 - scriptCt 정보를 추가하여 XML Parser 에서 처리가 가능하도록 한다.
        val xml = "<doc>${scriptCt}</doc>"
        val list : ArrayList<ScriptLine> = ArrayList()
        // Starting on a start tag, this consumes the whole element and its children by counting
        // depth until the matching end tag.
        fun XmlPullParser.skip() {
            if (eventType != XmlPullParser.START_TAG) {
                throw IllegalStateException()
            }
            var depth = 1
            while (depth != 0) {
                when (next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.START_TAG -> depth++
                }
            }
        }
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))
        parser.nextTag() // <doc
        parser.require(XmlPullParser.START_TAG, null, "doc")

        // Each handled child consumes its own end tag, so the first END_TAG seen at this level is
        // the closing doc tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            var isSkip = false
            when (parser.name) {
                "s" -> {
                    parser.require(XmlPullParser.START_TAG, null, "s")
                    // 숫자가 아니면 -1 로 처리한다.
                    val s_sec: Long = (try { parser.getAttributeValue(null, "s").toString().toDouble() } catch (e: Exception) { -1.0 }).roundToLong()
                    val e_sec: Long = (try { parser.getAttributeValue(null, "e").toString().toDouble() } catch (e: Exception) { -1.0 }).roundToLong()
                    val text = AppUtils.readText(parser)
                    val line = ScriptLine("s", text, s_sec, e_sec)
                    list.add(line)
                    parser.require(XmlPullParser.END_TAG, null, "s")
                    // The element's end tag is already consumed here, so skip() must not run for
                    // it.
                    isSkip = true
                }
                "i" -> {
                    parser.require(XmlPullParser.START_TAG, null, "i")
                    val key = parser.getAttributeValue(null, "v") ?: ""
                    val text = AppUtils.readText(parser)
                    val line = ScriptLine("i", key, extra = text)
                    list.add(line)
                    parser.require(XmlPullParser.END_TAG, null, "i")
                    isSkip = true
                }
                "h" -> {
                    parser.require(XmlPullParser.START_TAG, null, "h")
                    val text = AppUtils.readText(parser)
                    val line = ScriptLine("h", text)
                    list.add(line)
                    parser.require(XmlPullParser.END_TAG, null, "h")
                    isSkip = true
                }
                "n" -> {
                    parser.require(XmlPullParser.START_TAG, null, "n")
                    val line = ScriptLine("n")
                    list.add(line)
                    // nextTag expects <n> to have no text content; non-whitespace text inside it
                    // makes nextTag throw.
                    parser.nextTag() // empty 이므로 </> 를 skip 한다.
                    parser.require(XmlPullParser.END_TAG, null, "n")
                    isSkip = true
                }
            }
            if (!isSkip)
                // Unknown elements are discarded whole, including nested ones.
                parser.skip()
        }

        lines = list
        // 자막용 객체 구성 만들기
        syncLines = mutableListOf()
        var last : ScriptLine? = null
        for(line in lines) {
            // Only "s" lines with a parsed start become subtitles; an "s" line whose end is -1 is
            // still kept.
            if (line.type != "s" || line.start == -1L) {
                continue
            }

            // 자막용으로 객체 구성하여 retain
            if (syncLines.isEmpty()) {
                syncLines.add(line)
            }
            else {
                if (last != null) {
                    // A previous line with no end closes 10 before this start, but never before
                    // its own start. With last.start 100 and line.start 150, last.end becomes 140;
                    // with line.start 105 it becomes max(100, 95) = 100.
                    if (last.end <= 0L) {
                        last.end = Math.max(last.start, line.start-10)
                    }
                }
                syncLines.add(line)
            }
            // 자막 목록에서의 위치
            line.index = syncLines.size - 1
            last = line
        }

        if (syncLines.isNotEmpty()) {
            // A final line with no end stays current for every later position; an end of 0 is left
            // unchanged.
            if (syncLines[syncLines.size - 1].end == -1L) {
                syncLines[syncLines.size - 1].end = Long.MAX_VALUE
            }
        }
    }

    /**
     * Searches from `from` to the end, then wraps to the lines before it. A line whose start and
     * end range contains position wins at once. Requires convScriptLines to have run.
     */
    fun findSyncLine(position:Long, from:Int=0) : ScriptLine? {
        var idx = -1
        for(i in from until syncLines.size)
        {
            val sl = syncLines[i]
            if (sl.start != -1L && position >= sl.start) {
                if (sl.end == -1L) {
                    idx = i
                }
                else if (position <= sl.end) {
                    idx = i
                    break
                }
                else {
                    // Passing a line's end clears any earlier candidate, so only a later matching
                    // line can set idx again.
                    idx = -1
                }
            }
        }
        // The wrap-around scan runs only when the forward scan found nothing.
        if (idx == -1 && from > 0)
        {
            for(i in 0 until from)
            {
                val sl = syncLines[i]
                if (sl.start != -1L && position >= sl.start) {
                    if (sl.end == -1L) {
                        idx = i
                    }
                    else if (position <= sl.end) {
                        idx = i
                        break
                    }
                    else {
                        idx = -1
                    }
                }
            }
        }
        return if (idx != -1) syncLines[idx] else null
    }

    fun getSyncLine(idx:Int) : ScriptLine? {
        return if (idx < syncLines.size) syncLines[idx] else null
    }

    fun isSyncScript() = scriptTp=="S"

    val isSyncScript: Boolean
        /**
         * The getter is renamed on the JVM because its default name would clash with the
         * isSyncScript() function.
         */
        @JvmName("isSyncScriptValue") get() = isSyncScript()
}
