/*
 * Exposes the favourite podcasts read from the app database as LiveData for a screen to observe.
 * The query runs on Dispatchers.IO, and postValue hands the list to observers on the main thread.
 */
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
    val favorites = MutableLiveData<List<Favorite>>()
    val addedPodcastId = MutableLiveData<String>()

    /**
     * Favorite podcasts load once at creation, and addedPodcastId plays no part in this load.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // favorites stays null until this post arrives.
            favorites.postValue(App.db.favoriteDao().getPodcasts())
        }
    }
}
