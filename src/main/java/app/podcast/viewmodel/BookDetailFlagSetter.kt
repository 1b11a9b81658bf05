/*
 * Boolean callback that posts each received value to the book detail view model's isFavorite.
 */
package app.podcast.viewmodel

import com.talvavio.lingo.activity.viewmodel.BookDetailViewModel

class BookDetailFlagSetter(private val viewModel: BookDetailViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        viewModel.isFavorite.postValue(value)
    }
}
