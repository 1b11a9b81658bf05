package com.talvavio.lingo.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.DataRepository
import app.data.SearchResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * This holds screen state only. Nothing here fills results or addedPodcastId.
 */
@HiltViewModel
class PodcastSearchViewModel @Inject constructor(val repository: DataRepository) : ViewModel() {
    val results = MutableLiveData<List<SearchResult>>()
    val addedPodcastId = MutableLiveData<String>()
}
