package base

import android.app.Application
import com.talvavio.lingo.MainApplication
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Holds the application's object graph, created on first use, and injects MainApplication's
 * members from it before the application starts.
 */
open class BaseApplication : Application(), GeneratedComponentManager<Any> {
    val component: AppComponent by lazy { AppComponent(this) }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        if (this is MainApplication) {
            component.injectMainApplication(this)
        }
        super.onCreate()
    }
}
