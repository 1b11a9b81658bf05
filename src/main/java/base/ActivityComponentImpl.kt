/*
 * Each activity gets one of these. It supplies the factory Hilt uses to create ViewModels and the
 * builder that produces fragment components. The ViewModel factory combines
 * ViewModelComponentImpl's key set with a Builder tied to the application graph. Every fragment
 * component built here just points back to this activity component.
 */
package base

import androidx.fragment.app.Fragment
import app.ui.FragmentComponentImpl
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent

/**
 * Hilt's activity component, written by hand: gives the activity Hilt's ViewModel factory and
 * builds the components of its fragments.
 */
class ActivityComponentImpl(val app: AppComponent) : GeneratedComponent, ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint {

    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            ViewModelComponentImpl.keys, ViewModelComponentImpl.Builder(app)
        )

    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        // The fragment argument is not kept. Each component built here depends only on this
        // activity component, so every fragment gets an equivalent one.
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = this

        // A new FragmentComponentImpl is made on every build call.
        override fun build(): FragmentComponent = FragmentComponentImpl(this@ActivityComponentImpl)
    }
}
