/*
 * Creates the app's Hilt-managed ViewModels by hand. Hilt's factory first uses keys to decide
 * which ViewModel classes it handles. It then asks Builder for a component that carries the
 * ViewModel's SavedStateHandle, looks the class up in getHiltViewModelMap and invokes its
 * provider. Each provider builds the ViewModel from AppComponent's shared ApiService or
 * DataRepository, and the two detail ViewModels also receive the handle.
 */
package base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.talvavio.lingo.activity.viewmodel.ArticleViewModel
import com.talvavio.lingo.activity.viewmodel.BookDetailViewModel
import com.talvavio.lingo.activity.viewmodel.BookViewModel
import com.talvavio.lingo.activity.viewmodel.MainViewModel
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.talvavio.lingo.activity.viewmodel.PodcastDetailViewModel
import com.talvavio.lingo.activity.viewmodel.PodcastSearchViewModel
import com.talvavio.lingo.activity.viewmodel.PodcastViewModel
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/**
 * Hilt's ViewModel component, written by hand: builds each ViewModel that has an @Inject
 * constructor from the application graph and the ViewModel's SavedStateHandle.
 */
class ViewModelComponentImpl(private val app: AppComponent, private val handle: SavedStateHandle) :
    GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * The map is rebuilt on every call, and each Provider constructs a fresh ViewModel when
     * invoked. A class added here must also be added to keys, or it goes to the default factory
     * instead.
     */
    override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
        ArticleViewModel::class.java to Provider { ArticleViewModel(app.apiService) },
        BookDetailViewModel::class.java to Provider { BookDetailViewModel(handle, app.dataRepository) },
        BookViewModel::class.java to Provider { BookViewModel(app.dataRepository) },
        MainViewModel::class.java to Provider { MainViewModel(app.dataRepository) },
        PlayerViewModel::class.java to Provider { PlayerViewModel(app.dataRepository) },
        PodcastDetailViewModel::class.java to Provider { PodcastDetailViewModel(handle, app.dataRepository) },
        PodcastSearchViewModel::class.java to Provider { PodcastSearchViewModel(app.dataRepository) },
        PodcastViewModel::class.java to Provider { PodcastViewModel(app.dataRepository) },
    )

    /**
     * Empty, because every ViewModel here is built from the plain map above.
     */
    override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()

    class Builder(private val app: AppComponent) : ViewModelComponentBuilder {
        // Null until savedStateHandle runs.
        private var handle: SavedStateHandle? = null

        override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
            this.handle = handle
            return this
        }

        // The lifecycle is not kept, and nothing here registers with it.
        override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder = this

        // savedStateHandle must be called before build, or the !! throws a NullPointerException.
        override fun build(): ViewModelComponent = ViewModelComponentImpl(app, handle!!)
    }

    companion object {
        /** The ViewModel classes Hilt's factory builds; all others go to the default factory. */
        val keys: Map<Class<*>, Boolean> = listOf(
            ArticleViewModel::class.java, BookDetailViewModel::class.java, BookViewModel::class.java,
            MainViewModel::class.java, PlayerViewModel::class.java, PodcastDetailViewModel::class.java,
            PodcastSearchViewModel::class.java, PodcastViewModel::class.java
        ).associateWith { true }
    }
}
