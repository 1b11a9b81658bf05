/*
 * Handles alarm broadcasts by their "gbn" extra. "sleep" clears the stored sleep time and stops
 * playback. "notificationClose" takes the service out of the foreground and pauses playback.
 */
package com.talvavio.lingo.activity.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.core.App as AppGlobals
import app.core.PlaybackDefaults
import app.core.Preferences

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra becomes "" and matches no branch, so the broadcast is ignored.
        when (intent.getStringExtra("gbn") ?: "") {
            "sleep" -> {
                Preferences.setAlarmSleepTime(0L)
                if (AppGlobals.audioService?.isPlaying() == true) {
                    AppGlobals.audioService?.controller?.stop()
                }
                // Looks up the global audio service again after 500 ms and stops it if it is still
                // playing. This relies on the calling thread having a Looper, and onReceive runs
                // on the main thread by default.
                Handler(Looper.myLooper()!!).postDelayed({ AudioStopAction.invoke() }, 500L)
            }
            "notificationClose" -> {
                // 푸시 Close 버튼 처리
                AppGlobals.audioService?.controller?.let {
                    val service = it.audioService
                    // Foreground 서비스 해제
                    service.stopForeground(true)
                    // 재생중이면 중지
                    if (service.isPlaying()) {
                        // Cleared before pausing because NotificationUpdater reads this flag: its
                        // next call sets the flag back instead of posting.
                        PlaybackDefaults.foregroundActive = false
                        service.player.pause()
                    }
                }
            }
        }
    }
}
