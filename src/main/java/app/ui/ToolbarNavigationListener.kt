package app.ui

import android.view.View
import com.google.android.material.appbar.MaterialToolbar

class ToolbarNavigationListener(
    private val toolbar: MaterialToolbar,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // All three kind branches make the same call, so kind does not change behaviour.
        when (kind) {
            0 -> {
                f1.g0_2.a(toolbar).m()
            }
            1 -> {
                f1.g0_2.a(toolbar).m()
            }
            else -> {
                f1.g0_2.a(toolbar).m()
            }
        }
    }
}
