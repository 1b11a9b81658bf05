package app.podcast.viewmodel

import com.talvavio.lingo.activity.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainInitializer(private val viewModel: MainViewModel) {
    suspend fun initialize() {
        // Suspends until getServerConfigs completes on Dispatchers.IO; its result is discarded.
        withContext(Dispatchers.IO) { viewModel.repository.getServerConfigs() }
    }
}
