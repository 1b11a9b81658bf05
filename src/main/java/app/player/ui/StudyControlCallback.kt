/*
 * Forwards to the view's onFinished callback and does nothing when none is set.
 */
package app.player.ui

import com.talvavio.lingo.ui.StudyControlView

class StudyControlCallback(val view: StudyControlView): () -> Unit {
    override fun invoke() {
        view.onFinished?.invoke()
    }
}
