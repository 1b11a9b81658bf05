/*
 * Turns a row action on an article into a response: "view" hands the ad helper an interstitial
 * request with an action that opens the player, "add" toggles queue membership and "play" starts
 * playback.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.core.App
import app.data.Article
import app.playback.PlaybackQueue

internal class ArticleActionHandler(private val fragment: ArticleFragment)
  : (Article, Int, String) -> Unit
{
    override fun invoke(item: Article, pos: Int, action: String)
    {
        // Any other action string matches no branch, so the call does nothing.
        when (action)
        {
            "view" ->
            {
                with(fragment.requireActivity())
                {
                    AdHelper.showInterstitialAd(this, OpenArticlePlayerAction(fragment, item))
                }
            }
            "add" ->
            {
                // Tapping "add" again on a queued article removes it.
                if (PlaybackQueue.contains(item))
                    PlaybackQueue.removeItem(item)
                else PlaybackQueue.addItem(item)
            }
            "play" ->
            {
                App.playItem(item, true)
            }
        }
    }
}
