/*
 * Makes a toolbar click go up one step through the NavController found from the toolbar view.
 */
package app.ui

import android.view.View
import androidx.navigation.Navigation
import com.google.android.material.appbar.MaterialToolbar

class ToolbarNavigationListener(
    private val toolbar: MaterialToolbar,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every branch does the same thing: navigateUp runs for 0, for 1 and for any other kind.
        when (kind) {
            0 -> {
                Navigation.findNavController(toolbar).navigateUp()
            }
            1 -> {
                Navigation.findNavController(toolbar).navigateUp()
            }
            else -> {
                Navigation.findNavController(toolbar).navigateUp()
            }
        }
    }
}
