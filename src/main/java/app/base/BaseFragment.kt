package app.base

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's fragments: holds the view binding of the fragment's view while it exists.
 */
abstract class BaseFragment : Fragment() {
    var _binding: ViewBinding? = null

    /** The same binding, under the name some fragments use. */
    var viewBinding: ViewBinding?
        get() = _binding
        set(value) {
            _binding = value
        }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
