/*
 * Uses the same navigation as for a listed book, but takes the id from a favorite, so the detail
 * screen receives the favorite's id as "bookId".
 */
package com.talvavio.lingo.activity.fragment

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.talvavio.lingo.R
import app.data.store.Favorite

internal class NavigateToFavoriteBookDetailAction(
  private val favorite: Favorite,
  private val fragment: BookFragment,
)
  : () -> Unit
{
    override fun invoke()
    {
        val args = bundleOf("bookId" to favorite.id)
        fragment.findNavController().navigate(R.id.action_bookFragment_to_bookDetailFragment, args)
    }
}
