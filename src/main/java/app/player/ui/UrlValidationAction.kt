/*
 * Checks the URL typed into a dialog's input field when the positive button runs this action. A
 * network URL locks the button, shows the progress bar and passes the URL to the callback;
 * anything else sets an error on the input layout.
 */
package app.player.ui

import android.content.Context
import android.webkit.URLUtil
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.setActionButtonEnabled
import com.talvavio.lingo.R
import com.google.android.material.textfield.TextInputLayout

/**
 * UrlValidationAction
 * - URL을 확인하고 유효한 경우 다이얼로그의 콜백 액션을 실행
 */
class UrlValidationAction(
    private val urlInput: TextView,
    private val progressBar: ContentLoadingProgressBar,
    private val onValidUrl: ((MaterialDialog, String) -> Unit)?,
    private val inputLayout: TextInputLayout,
    private val context: Context,
) : Function1<MaterialDialog, Unit> {
    /**
     * invoke
     * - URL 입력 다이얼로그의 확인 버튼 클릭 시 실행
     */
    override fun invoke(dialog: MaterialDialog) {
        val url = urlInput.text
        // isNetworkUrl accepts only http and https URLs, so other schemes and plain text fall
        // through to the error branch.
        if (URLUtil.isNetworkUrl(url.toString())) {
            // Once disabled, the positive button cannot start a second callback while the first is
            // loading; nothing here re-enables it.
            dialog.setActionButtonEnabled(
                WhichButton.POSITIVE,
                false
            )
            progressBar.show()
            onValidUrl?.invoke(dialog, url.toString())
        } else {
            inputLayout.error = context.getString(R.string.msg_invalid_url)
        }
    }
}
