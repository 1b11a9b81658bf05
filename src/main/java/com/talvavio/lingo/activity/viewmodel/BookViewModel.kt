package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataRepository
import data.ListState
import app.data.store.Favorite
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.podcast.viewmodel.BookFavoriteLoader

class BookViewModel @Inject constructor(
    private val repository: DataRepository,
) : ViewModel() {
    val bookState = MutableLiveData(ListState())
    val bookItems = MutableLiveData<List<Favorite>>()

    init {
        // Favorites load on the IO dispatcher at construction. bookItems stays null until
        // something sets it.
        viewModelScope.launch(Dispatchers.IO, block = BookFavoriteLoader(this@BookViewModel, null))
    }
}
