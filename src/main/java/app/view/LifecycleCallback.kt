/*
 * Lifecycle observer that acts according to id on two untyped payloads. For id 0 it removes the
 * MenuProvider from its MenuHostHelper once the observed owner is destroyed, so the menu does not
 * outlive that owner, and other ids do nothing.
 */
package app.view

import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCallback(
    val id: Int,
    val first: Any?,
    val second: Any?
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // id 0 expects a MenuHostHelper and MenuProvider.
        when (id) {
            0 -> {
                val menuHost = first as MenuHostHelper
                val menuProvider = second as MenuProvider

                if (event == Lifecycle.Event.ON_DESTROY)
                    menuHost.removeMenuProvider(menuProvider)
            }

        }
    }
}
