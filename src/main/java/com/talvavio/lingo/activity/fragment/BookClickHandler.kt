/*
 * Handles a tap on a book row by giving the interstitial ad helper an action that navigates to
 * that book's detail screen.
 */
package com.talvavio.lingo.activity.fragment

import app.core.AdHelper
import app.data.Book

internal class BookClickHandler(private val fragment: BookFragment)
  : (Book, Int) -> Unit
{
    override fun invoke(item: Book, pos: Int)
    {
        with(fragment.requireActivity())
        {
            AdHelper.showInterstitialAd(this, NavigateToBookDetailAction(item, fragment))
        }
    }
}
