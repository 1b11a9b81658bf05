package app.data

/**
 * One element of a script: "s" a sentence with its start and end time (-1 when not synced),
 * "i" an image (text is the image key, extra its caption), "h" a heading, "n" a break.
 */
class ScriptLine(
    val type: String,
    val text: String = "",
    val start: Long = -1,
    var end: Long = -1,
    val extra: String? = null
) {
    /** Position among the synced lines, set by AudioScript.convScriptLines. */
    var index: Int = -1

    // The names the player and the script views read.
    val time: Long get() = start
    val startTime: Long get() = start
    val endTime: Long get() = end
    val id: Int get() = index
    val sentenceIndex: Int get() = index
    val caption: String? get() = extra
    val info: String? get() = extra
}
