package testui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talvavio.lingo.activity.test.MyWebView

/**
 * TestActivity's screen: a MyWebView with a sample text, to try the text-selection menu and its
 * dictionary item.
 */
class TestFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MyWebView(inflater.context, null).apply {
            loadDataWithBaseURL(null, SAMPLE, "text/html", "utf-8", null)
        }

    companion object {
        private const val SAMPLE =
            "<html><body><p>Select a word in this sentence, then choose Dictionary.</p></body></html>"
    }
}
