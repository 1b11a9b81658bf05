package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.Book
import app.data.DataRepository
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.podcast.viewmodel.BookInfoLoader

class BookDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val repository: DataRepository,
) : ViewModel() {
    /**
     * bookId must be in saved state. If it is missing, construction throws.
     */
    val bookId = savedStateHandle.get<String>("bookId")!!
    val bookDetail = MutableLiveData<Book>()
    val isFavorite = MutableLiveData<Boolean>()

    init {
        // Loading starts at construction and resumes on the main thread, where the loader sets
        // its values. bookId is initialised above, so it is already set.
        viewModelScope.launch { BookInfoLoader(this@BookDetailViewModel).load() }
    }

}
