/*
 * Loads one podcast's detail and favourite state for a detail screen on an IO coroutine at
 * creation. toggleFavorite returns early until the detail has arrived.
 */
package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.App as AppGlobals
import app.data.DataRepository
import app.data.FavoriteToggle
import app.data.PodcastInfo
import app.data.store.Favorite
import app.view2.getStringField
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class PodcastDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val repository: DataRepository
) : ViewModel() {
    val isLoading = MutableLiveData<Boolean>()
    val podcastDetail = MutableLiveData<PodcastInfo>()
    val isFavorite = MutableLiveData<Boolean>()
    /**
     * This throws if the navigation arguments lack podcastId, and the next line does the same for
     * showFavAddButton.
     */
    val podcastId = savedStateHandle.get<String>("podcastId")!!
    val showFavAddButton = savedStateHandle.get<Boolean>("showFavAddButton")!!

    init {
        viewModelScope.launch(Dispatchers.IO) {
            podcastDetail.postValue(repository.getPodcast(podcastId, false))
            // The star in the menu shows whether this podcast is a favourite.
            isFavorite.postValue(AppGlobals.db.favoriteDao().countFavorites(Favorite.FavoriteType.PODCAST, podcastId) > 0)
        }
    }

    fun toggleFavorite() {
        val podcast = podcastDetail.value ?: return
        // A podcast that is not stored yet is refreshed from the repository first.
        if (getStringField(podcast.info, "status") == "T"
            && !AppGlobals.db.favoriteDao().isFavorite(Favorite.fromItem(podcast))) {
            viewModelScope.launch(Dispatchers.IO) {
                // A null result leaves both the favourite state and the detail unchanged.
                repository.updatePodcastStatus(podcast.id)?.let {
                    FavoriteToggle.toggleFavorite(it) { isFav -> isFavorite.postValue(isFav) }
                    // The refreshed detail replaces the old one, so later toggles see its new
                    // status.
                    podcastDetail.postValue(it)
                }
            }
        } else {
            FavoriteToggle.toggleFavorite(podcast) { isFav -> isFavorite.value = isFav }
        }
    }
}
