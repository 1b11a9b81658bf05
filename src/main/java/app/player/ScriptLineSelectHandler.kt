/*
 * Forwards a tapped row's `lineIdx` to the dialog's onLineClick, ignoring position.
 */
package app.player

internal class ScriptLineSelectHandler(private val scriptLinesDialog: ScriptLinesDialog) :
    (ScriptLinesDialog.Item, Int) -> Unit {
    override fun invoke(item: ScriptLinesDialog.Item, position: Int) {
        scriptLinesDialog.onLineClick(item.lineIdx)
    }
}
