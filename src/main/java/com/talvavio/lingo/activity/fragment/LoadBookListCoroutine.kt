/*
 * Builds a pager over BookSearchProvider for the query's keyword with 50 items a page, caches the
 * flow in the view model's scope and submits each PagingData to the fragment's book adapter;
 * collectLatest keeps this call suspended while the flow runs.
 */
package com.talvavio.lingo.activity.fragment

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.data.BookSearchProvider
import app.data.SearchQuery
import kotlinx.coroutines.flow.collectLatest

suspend fun loadBookList(fragment: BookFragment, query: SearchQuery)
{
    fragment.run {
        val model = viewModel
        val keyword = query.keyword()
        val repository = model.repository
        Pager(PagingConfig(pageSize = 50), pagingSourceFactory = BookSearchProvider(keyword, repository))
          .flow
          .cachedIn(model.viewModelScope)
          .collectLatest { bookAdapter.submitData(it) }
    }
}
