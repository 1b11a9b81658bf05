/*
 * Handles a tap on a favorite in the article screen by rebuilding an Article from the favorite's
 * id and info and passing an open-player action to the interstitial ad helper; any favorite type
 * other than ARTICLE throws IllegalArgumentException.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.data.Article
import app.data.store.Favorite

internal class ArticleFavoriteHandler(private val fragment: ArticleFragment)
  : (Favorite, Int) -> Unit
{
    override fun invoke(item: Favorite, pos: Int)
    {
        when (item.type)
        {
            Favorite.FavoriteType.ARTICLE ->
            {
                val article = Article(item.id, item.info)

                with(fragment.requireActivity())
                {
                    AdHelper.showInterstitialAd(this, OpenFavoriteArticlePlayerAction(fragment, article))
                }
            }
            else -> throw IllegalArgumentException("Not yet implemented.")
        }
    }
}
