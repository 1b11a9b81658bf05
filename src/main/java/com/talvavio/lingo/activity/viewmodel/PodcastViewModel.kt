package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.App
import app.data.DataRepository
import app.data.store.Favorite
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class PodcastViewModel @Inject constructor(val repository: DataRepository) : ViewModel() {
    val podcasts = MutableLiveData<List<Favorite>>()
    val keyword = MutableLiveData<String>()

    /**
     * Favorite podcasts load once at creation, and keyword plays no part in this load.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            podcasts.postValue(App.db.favoriteDao().getPodcasts())
        }
    }
}
