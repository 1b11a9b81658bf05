package com.talvavio.lingo.data

/**
 * The article search's filters ("keyword", "sync", "tags"): the same class the search chips
 * report and ArticleViewModel.uiState holds.
 */
typealias SearchFilter = app.data.SearchQuery
