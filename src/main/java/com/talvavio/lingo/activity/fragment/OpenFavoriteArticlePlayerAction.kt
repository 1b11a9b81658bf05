/*
 * Opens PlayerActivity for a content item built from an article favorite, sent as the "item"
 * extra; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing player instead of stacking
 * another one.
 */
package com.talvavio.lingo.activity.fragment

import android.content.Intent
import com.talvavio.lingo.activity.PlayerActivity
import app.data.ContentItem

internal class OpenFavoriteArticlePlayerAction(
  private val fragment: ArticleFragment,
  private val item: ContentItem
) : () -> Unit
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
