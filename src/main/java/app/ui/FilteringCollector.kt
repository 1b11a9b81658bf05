package app.ui

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val loadStates = value as CombinedLoadStates
        // Only load states whose refresh is NotLoading reach the downstream collector.
        if (loadStates.refresh is LoadState.NotLoading) {
            collector.emit(value)
        }
    }
}
