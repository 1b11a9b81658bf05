package app.player

import android.annotation.SuppressLint
import android.webkit.WebView
import app.core.App
import app.core.AppFlags
import app.core.Preferences
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * What the dictionary and translation sheets share.
 */
internal object PopupSheets {
    /**
     * With "playerActionWhenPopup" at "pause", playing audio pauses while a sheet is open;
     * AppFlags.pausedForPopup tells the sheet's dismiss listener to resume it.
     */
    fun pauseForPopup() {
        val service = App.audioService ?: return
        if (Preferences.playerActionWhenPopup == "pause" && service.isPlaying()) {
            service.mediaSessionHelper?.pause()
            AppFlags.pausedForPopup = true
        }
    }

    /**
     * The sheet stops dragging once expanded and drags again only while its page is scrolled to
     * the top, so scrolling the page does not close the sheet.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(webView: WebView, dialog: BottomSheetDialog) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setOnScrollChangeListener(ScrollDragListener(dialog, 0))
        dialog.behavior.addBottomSheetCallback(DialogSheetCallback(dialog))
    }
}
