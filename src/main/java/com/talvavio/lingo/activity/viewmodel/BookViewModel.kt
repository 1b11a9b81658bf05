package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataRepository
import app.data.SearchQuery
import app.data.store.Favorite
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.podcast.viewmodel.BookFavoriteLoader

class BookViewModel @Inject constructor(
    val repository: DataRepository,
) : ViewModel() {
    val bookState = MutableLiveData(SearchQuery(mutableMapOf()))
    val favorites = MutableLiveData<List<Favorite>>()

    init {
        // Favorites load on the main thread at construction. favorites stays null until
        // something sets it.
        viewModelScope.launch { BookFavoriteLoader(this@BookViewModel).load() }
    }
}
