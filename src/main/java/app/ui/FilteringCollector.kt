package app.ui

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector<T>(private val collector: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as j1.t_2
        // Only values whose a is a j1.n0_2.c_2 reach the downstream collector.
        if (result.a is j1.n0_2.c_2) {
            collector.emit(value)
        }
    }
}
