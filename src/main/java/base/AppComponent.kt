package base

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.hilt.work.WorkerAssistedFactory
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory
import androidx.work.ListenableWorker
import app.data.DataRepository
import app.network.ApiService
import com.talvavio.lingo.MainApplication
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.scheduler.ReminderWorker
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The application-wide object graph, written by hand in place of Hilt's generated singleton
 * component: the Retrofit ApiService on the configured server URL (string server_url), the
 * DataRepository over it, and the WorkManager factory that builds ReminderWorker with it.
 */
class AppComponent(application: Application) : GeneratedComponent,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(application.getString(R.string.server_url))
        // Strings (the script text) as they are, everything else as JSON
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    val dataRepository = DataRepository(apiService)

    val workerFactory: HiltWorkerFactory = WorkerFactoryModule_ProvideFactoryFactory.provideFactory(
        mapOf(ReminderWorker::class.java.name to Provider<WorkerAssistedFactory<out ListenableWorker>> {
            WorkerAssistedFactory { context, params -> ReminderWorker(context, params, dataRepository) }
        })
    )

    fun injectMainApplication(application: MainApplication) {
        application.workerFactory = workerFactory
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
}
