/*
 * Process-wide helper singleton. Its attribute-id arrays are read by position, so each array's
 * declaration order fixes the index of every attribute. Its functions are stateless: an argument
 * check, progression arithmetic and one pull-parser step.
 */
package app.podcast.viewmodel

import com.talvavio.lingo.R
import org.xmlpull.v1.XmlPullParser

internal object AppUtils {
    @JvmField
    var backgroundThread: Thread? = null

    // ナビゲーションのアクション属性。
    @JvmField
    val destinationAttrs = intArrayOf(
        android.R.attr.id,
        R.attr.destination,
        R.attr.enterAnim,
        R.attr.exitAnim,
        R.attr.launchSingleTop,
        R.attr.popEnterAnim,
        R.attr.popExitAnim,
        R.attr.popUpTo,
        R.attr.popUpToInclusive,
        R.attr.popUpToSaveState,
        R.attr.restoreState
    )

    // ナビゲーションの引数属性。
    @JvmField
    val argumentAttrs = intArrayOf(
        android.R.attr.name,
        android.R.attr.defaultValue,
        R.attr.argType,
        R.attr.nullable
    )

    // ディープリンク属性。
    @JvmField
    val deepLinkAttrs = intArrayOf(
        android.R.attr.autoVerify,
        R.attr.action,
        R.attr.mimeType,
        R.attr.uri
    )

    // ナビゲーショングラフ属性。
    @JvmField
    internal val navGraphAttrs = intArrayOf(
        R.attr.startDestination
    )

    // ナビゲーターの共通属性。
    @JvmField
    internal val navigatorAttrs = intArrayOf(
        android.R.attr.label,
        android.R.attr.id,
        R.attr.route
    )

    /**
     * Single entry, so radio_mode is read at index 0.
     */
    @JvmField
    internal val radioGroupAttrs = intArrayOf(
        R.attr.radio_mode
    )

    /**
     * Indices 0, 1 and 2 map to layout_key, layout_selected and layout_value, in that order.
     */
    @JvmField
    internal val keyedLayoutAttrs = intArrayOf(
        R.attr.layout_key,
        R.attr.layout_selected,
        R.attr.layout_value
    )

    // condition が false なら、整形したメッセージで IllegalStateException を投げる。
    fun require(
        condition: Boolean,
        format: String,
        vararg args: Any?
    ) {
        // The message is formatted only on failure, so a passing check costs only the vararg
        // array.
        if (!condition) throw IllegalStateException(String.format(format, *args))
    }

    // first から last まで公差 step で進む数列の最後の要素を返す。
    fun alignUpperBound(
        first: Int,
        last: Int,
        step: Int
    ): Int {
        // Result is the largest value reachable from first by whole steps without passing last;
        // for example, first 0, last 10, step 3 gives 9.
        return when {
            step > 0 -> {
                if (first >= last) last
                else {
                    // Kotlin's % keeps the dividend's sign, so adding step maps each remainder
                    // into 0 until step; for example, first -5, last 5, step 3 gives 4.
                    val lastRem = last % step
                    val lastMod = if (lastRem < 0) lastRem + step else lastRem
                    val firstRem = first % step
                    val firstMod = if (firstRem < 0) firstRem + step else firstRem
                    val diff = (lastMod - firstMod) % step
                    last - (if (diff < 0) diff + step else diff)
                }
            }
            step < 0 -> {
                if (first <= last) last
                else {
                    // Mirror case where the gap is added to last; for example, first 10, last 0,
                    // step -3 gives 1.
                    val negStep = -step
                    val firstRem = first % negStep
                    val firstMod = if (firstRem < 0) firstRem + negStep else firstRem
                    val lastRem = last % negStep
                    val lastMod = if (lastRem < 0) lastRem + negStep else lastRem
                    val diff = (firstMod - lastMod) % negStep
                    last + (if (diff < 0) diff + negStep else diff)
                }
            }
            else -> throw IllegalArgumentException("Step is zero.")
        }
    }

    // 次がテキストならその内容を返して次のタグへ進み、そうでなければ空文字を返す。
    fun readText(parser: XmlPullParser): String {
        var result = ""
        // A non-text event is still consumed and not rewound, and the result is empty. After text,
        // nextTag skips whitespace and throws on anything but a start or end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.text
            parser.nextTag()
        }
        return result
    }
}
