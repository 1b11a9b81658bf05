/*
 * Starts PlayerActivity with the article as the "item" extra; FLAG_ACTIVITY_CLEAR_TOP closes any
 * activities above an existing player in the task rather than stacking a second player on top.
 */
package com.talvavio.lingo.activity.fragment

import android.content.Intent
import com.talvavio.lingo.activity.PlayerActivity
import app.data.Article

internal class OpenArticlePlayerAction(
  private val fragment: ArticleFragment,
  private val item: Article
)
  : () -> Unit
{
    override fun invoke()
    {
        with(fragment.requireActivity())
        {
            val intent = Intent(this, PlayerActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("item", item)
            }
            startActivity(intent)
        }
    }
}
