package app.podcast.viewmodel

import a5.o0_2
import com.talvavio.lingo.activity.viewmodel.MainViewModel
import kotlinx.coroutines.withContext

class MainInitializer(private val viewModel: MainViewModel) {
    suspend fun initialize() {
        // Suspends until getServerConfigs completes on o0_2.b; its result is discarded.
        withContext(o0_2.b) { viewModel.repository.getServerConfigs() }
    }
}
