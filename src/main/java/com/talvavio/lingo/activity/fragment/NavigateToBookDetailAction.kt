/*
 * Navigates from the book list to the book detail screen, passing the book's id under the "bookId"
 * argument key.
 */
package com.talvavio.lingo.activity.fragment

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.talvavio.lingo.R
import app.data.Book

internal class NavigateToBookDetailAction(
  private val book: Book,
  private val fragment: BookFragment,
) : () -> Unit
{
    override fun invoke()
    {
        val args = bundleOf("bookId" to book.id)
        fragment.findNavController().navigate(R.id.action_bookFragment_to_bookDetailFragment, args)
    }
}
