/*
 * Forwards an Int line index to the fragment as a SET_LOOP_LINE action, which makes that script
 * line the looped one.
 */
package com.talvavio.lingo.activity.fragment

import com.talvavio.lingo.activity.viewmodel.PlayerViewModel

class LoopLineCallback(val fragment: StudyPlayerFragment) : (Int) -> Unit {

    override fun invoke(lineIndex: Int) {
        fragment.dispatchAction(PlayerViewModel.Action.SET_LOOP_LINE, lineIndex)
    }

}
