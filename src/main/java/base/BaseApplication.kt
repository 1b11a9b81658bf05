package base

import android.app.Application
import com.talvavio.lingo.MainApplication
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Creates the application's object graph before the application starts and injects
 * MainApplication's members from it.
 */
open class BaseApplication : Application(), GeneratedComponentManager<Any> {
    lateinit var component: AppComponent
        private set

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        component = AppComponent(this)
        if (this is MainApplication) {
            component.injectMainApplication(this)
        }
        super.onCreate()
    }
}
