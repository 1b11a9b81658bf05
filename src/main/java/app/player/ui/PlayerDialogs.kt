/*
 * Provides three player UI helpers: a bottom-sheet popup of actions for a tapped subtitle word, a
 * sleep-timer dialog that schedules a broadcast through AlarmManager, and toolbar menu setup that
 * relabels the premium item. The word popup fills a PopupMenu adapter, hosts it in a
 * BottomSheetDialog and dispatches each choice by its string value to the clipboard, the view
 * model or LookupSheets. The sleep timer stores its target time in Preferences under
 * alarmSleepTime. The next opening of the dialog reads that time back to show a live countdown.
 * Toolbar clicks go to an ActionHandler built from the toolbar, the fragment and the caller's
 * callback.
 */
package app.player.ui

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.view.MenuItem
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.fragment.PlayerFragment
import com.talvavio.lingo.activity.service.AlarmReceiver
import com.talvavio.lingo.activity.viewmodel.PlayerViewModel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.core.ActionHandler
import app.core.App
import app.core.BillingManager
import app.core.Preferences
import app.core.LookupSheets
import app.player.DismissListener
import app.player.PopupMenu
import app.player.PopupMenu.PopupItem
import app.view2.gone
import app.view2.visible
import app.player.DispatchClickListener
import kotlin.jvm.internal.Ref
import app.view2.showToast
import app.view2.isLandscape
import app.view2.dpToPx
import app.view2.formatElapsedMillis

/**
 * A negative subtitleLine means there is no line to replay, so the play entry is left out; text is
 * what gets copied and translated, while word and text together go to the dictionary.
 */
fun showWordPopupMenu(
    context: Context,
    fragment: PlayerFragment,
    playerModel: PlayerViewModel,
    subtitleLine: Int,
    text: String,
    word: String
) {
    val resources = context.resources
    // Copy is added first so that the inserts at index 0 below push it to the end of the list.
    val menuItems = mutableListOf<PopupItem>(
        PopupItem(
            "copy",
            resources.getString(R.string.menu_popup_copy),
            R.drawable.ic_content_copy
        )
    )

    // Each entry is inserted at index 0, so the final order is play, translate, dictionary, copy.
    run {
        menuItems.add(
            0,
            PopupItem(
                "dictionary",
                resources.getString(R.string.menu_popup_dictionary),
                R.drawable.ic_library_books
            )
        )
        menuItems.add(
            0,
            PopupItem(
                "translate",
                resources.getString(R.string.menu_popup_translate),
                R.drawable.ic_g_translate
            )
        )
    }

    // For example, subtitleLine 3 gives four entries starting with play, while -1 gives only
    // translate, dictionary and copy.
    if (subtitleLine >= 0) {
        menuItems.add(
            0,
            PopupItem(
                "play",
                resources.getString(R.string.menu_popup_play),
                R.drawable.ic_play_arrow
            )
        )
    }

    val popupMenu = PopupMenu(context)
    // The adapter's list is cleared before filling so that only these entries appear.
    popupMenu.adapter.items.clear()
    popupMenu.adapter.items.addAll(menuItems)
    popupMenu.adapter.notifyDataSetChanged()

    // The second lambda argument is ignored; a choice is matched on the item's string value, not
    // on its position in the list.
    popupMenu.adapter.onItemClick = { item, _ ->
        when (item.value) {
            "copy" -> {
                val clipboard =
                    context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("Copied Text", text)
                // getSystemService may return null here, so the clip is set only when a manager
                // came back.
                if (clipboard != null) clipboard.setPrimaryClip(clip)
                context.showToast(R.string.msg_copyied_text, Toast.LENGTH_SHORT)
            }

            "play" -> if (subtitleLine >= 0) {
                // Replays the tapped subtitle line through the view model's PLAY_LINE action.
                playerModel.handleAction(
                    context,
                    PlayerViewModel.Action.PLAY_LINE,
                    subtitleLine
                )
            }

            "dictionary" -> LookupSheets.openDictionary(context, word, text)
            "translate" -> LookupSheets.openTranslate(context, text)
        }
    }

    val dialog = BottomSheetDialog(context)
    popupMenu.dialog = dialog

    val view = dialog.layoutInflater.inflate(R.layout.dialog_popup_menu, null, false)
    // A layout without recyclerView fails at once, with the resource name in the exception
    // message.
    val recyclerView = view.findViewById<RecyclerView?>(R.id.recyclerView)
        ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.recyclerView)}")

    // The cast requires the layout's root to be a ConstraintLayout; any other root throws
    // ClassCastException.
    dialog.setContentView(view as ConstraintLayout)

    val bottomSheetBehavior = dialog.behavior
    // With skipCollapsed, dragging the sheet down hides it directly instead of stopping at a
    // collapsed height.
    bottomSheetBehavior.skipCollapsed = true

    if (dialog.context.isLandscape) {
        // Only in landscape is the peek height pinned to 250 dp, converted to pixels.
        bottomSheetBehavior.peekHeight = dpToPx(dialog.context, 250f)
    }

    recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
    recyclerView.adapter = popupMenu.adapter
    dialog.setOnDismissListener(DismissListener(popupMenu, 1))

    dialog.show()
}

/**
 * The same dialog for callers holding the context as the receiver.
 */
@JvmName("showSleepTimerDialogFor")
fun Context.showSleepTimerDialog() = showSleepTimerDialog(this)

/**
 * Offers 24 durations and, on OK, schedules an exact RTC_WAKEUP broadcast to AlarmReceiver tagged
 * with the extra gbn set to sleep.
 */
fun showSleepTimerDialog(context: Context) {
    val dialog = MaterialDialog(context)
    dialog.title(R.string.msg_timer_set)
    dialog.customView(R.layout.dialog_sleep_timer)

    val customView = dialog.getCustomView()
    val numberPicker = customView.findViewById<NumberPicker>(R.id.numberPicker)
    val minutesLabel = context.getString(R.string.label_minutes)
    // Index i shows 5 + 5i minutes, so index 0 reads 5 and index 23 reads 120; the OK handler maps
    // back with value * 5 + 5.
    val values = Array(24) { i -> "${5 + i * 5} $minutesLabel" }

    numberPicker.minValue = 0
    numberPicker.maxValue = values.size - 1
    numberPicker.displayedValues = values
    numberPicker.wrapSelectorWheel = true

    val tvTimer = customView.findViewById<TextView>(R.id.tvTimer)
    val groupTimer = customView.findViewById<Group>(R.id.groupTimer)
    // A Ref holds the countdown so that the cancel-button listener and the dismiss callback can
    // reach a timer that may be created below, or not at all.
    val timerRef = Ref.ObjectRef<CountDownTimer?>()

    // 알람이 이미 등록되어 있다면 alarm 이 발동될 때까지의 시간을 표시
    val pref = Preferences.prefs

    // A stored 0 means no timer is set; a stored time already in the past shows no countdown.
    if (pref.getLong("alarmSleepTime", 0) > 0L) {
        // For example, a stored time 90000 ms ahead starts a 90-second countdown.
        val remainingMs = pref.getLong("alarmSleepTime", 0) - System.currentTimeMillis()
        if (remainingMs > 0L) {
            groupTimer.visible()
            // Counts down the remaining milliseconds and refreshes the label every 500 ms.
            timerRef.element = object : CountDownTimer(remainingMs, 500L) {
                /**
                 * onTick
                 * - CountDownTimer 가 틱 될 때마다 호출된다.
                 */
                override fun onTick(millisUntilFinished: Long) {
                    tvTimer.text = formatElapsedMillis(millisUntilFinished)
                }

                /**
                 * onFinish
                 * - 카운트 완료 후 호출
                 */
                override fun onFinish() {
                    // At zero, the running audio service's media session helper is released if
                    // there is a service, and the countdown group is hidden.
                    App.audioService?.mediaSessionHelper?.release()
                    groupTimer.gone()
                }
            }
            timerRef.element!!.start()
        }
    }

    // The cancel icon's listener gets the timer Ref and the countdown group, so it can act on
    // whatever countdown is running.
    customView.findViewById<ImageView?>(R.id.btnTimerCancel).setOnClickListener(
        DispatchClickListener(
            timerRef, 4, groupTimer, context
        )
    )

    dialog.negativeButton(R.string.btn_cancel)
    // For example, picker value 2 gives 15 minutes, so the alarm fires at now + 900000 ms.
    dialog.positiveButton(R.string.btn_ok, click = {
        // 알람 submit
        val minutes = numberPicker.value * 5 + 5
        val alarmTime = System.currentTimeMillis() + minutes * 60 * 1000

        val intent = Intent(context, AlarmReceiver::class.java)
        intent.putExtra("gbn", "sleep")

        val sdkVersion = Build.VERSION.SDK_INT
        val flags = if (sdkVersion >= Build.VERSION_CODES.S) {
            // From Android S on, a PendingIntent must state its mutability. FLAG_CANCEL_CURRENT
            // replaces any earlier sleep PendingIntent with request code 1, so a new timer
            // supersedes the old one.
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_MUTABLE
        } else PendingIntent.FLAG_CANCEL_CURRENT

        val alarmIntent = PendingIntent.getBroadcast(context, 1, intent, flags)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        var alarmSubmitted = true
        if (sdkVersion >= Build.VERSION_CODES.S) {
            // On S and later, if exact alarms are not allowed, the system settings screen for that
            // permission is opened instead and no alarm is set.
            if (alarmManager!!.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent)
            } else
            {
                val settingsIntent = Intent()
                settingsIntent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                context.startActivity(settingsIntent)
                alarmSubmitted = false
            }
        } else {
            // Before S no permission check is made, and the exact alarm is set directly.
            alarmManager!!.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent)
        }

        Preferences.setAlarmSleepTime(if (alarmSubmitted) alarmTime else 0L)

        if (alarmSubmitted) {
            // The toast appears only when an alarm was scheduled; otherwise the stored time was
            // just reset to 0.
            context.showToast(R.string.msg_timer_started, Toast.LENGTH_SHORT)
        }
    }
    )

    dialog.onDismiss {
        // Cancelling on dismiss stops the countdown from updating views of a closed dialog; the
        // scheduled alarm itself is left in place.
        timerRef.element?.cancel()
    }
    dialog.show()
}

/**
 * 상단 메뉴 클릭 설정
 */
fun Fragment.setupToolbarMenu(
    toolbar: MaterialToolbar,
    menuRes: Int,
    onMenuItemClick: ((MenuItem) -> Boolean)?
) {
    // 메뉴 인플레이트
    toolbar.inflateMenu(menuRes)

    // 현재 구독 정보
    val currentSubscription = Preferences.subscriptionType
    // 구독 상품 목록
    val skuList = BillingManager.subscriptionSkus
    // 현재 구독과 일치하는 상품 검색
    val matchingSku = skuList.find { skuDetails ->
        skuDetails.equals(currentSubscription)
    }
    // When the stored subscription equals one of BillingManager's subscription entries, the
    // upgrade item is relabelled to the manage-premium title.
    if (matchingSku != null) {
        toolbar.menu.findItem(R.id.menu_upgrade_premium)
            .setTitle(R.string.menu_manage_premium)
    }
    // 클릭 설정
    toolbar.setOnMenuItemClickListener(ActionHandler(toolbar, this, onMenuItemClick))
}
