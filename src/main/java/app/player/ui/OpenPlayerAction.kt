/*
 * Opens PlayerActivity for one content item, passed under the "item" extra; CLEAR_TOP closes any
 * activities above a player already in the task.
 */
package app.player.ui

import android.content.Intent
import app.data.ContentItem
import com.talvavio.lingo.activity.PlayerActivity
import com.talvavio.lingo.ui.BottomControlView

class OpenPlayerAction(val view: BottomControlView, val item: ContentItem): () -> Unit {
    override fun invoke() {
        val context = view.context
        val intent = Intent(context, PlayerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("item", item)
        context.startActivity(intent)
    }
}
