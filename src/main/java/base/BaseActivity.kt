package base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The Hilt host activity: its component builds the ViewModels of the activity and the components
 * of its Hilt fragments.
 */
open class BaseActivity : AppCompatActivity(), GeneratedComponentManager<Any> {
    private val component by lazy {
        ActivityComponentImpl((application as BaseApplication).component)
    }

    override fun generatedComponent(): Any = component

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
