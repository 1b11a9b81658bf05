package app.player.ui

import com.afollestad.materialdialogs.MaterialDialog

/**
 * ConfirmDialogAction
 * - 다이얼로그를 콜백에 전달하는 액션
 */
class ConfirmDialogAction(
    private val onConfirmed: ((MaterialDialog) -> Unit)?
) : Function1<MaterialDialog, Unit> {
    /**
     * invoke
     * - 콜백이 있으면 다이얼로그를 넘겨 실행
     */
    override fun invoke(dialog: MaterialDialog) {
        // A null callback makes confirming a no-op; the dialog is handed on as is.
        onConfirmed?.invoke(dialog)
    }
}
