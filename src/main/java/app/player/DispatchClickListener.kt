/*
 * Routes click events for several screens through one listener: the integer kind picks the branch,
 * and the three untyped slots are cast to whatever that branch expects, so a mismatched argument
 * throws ClassCastException. Kinds 0 and 3 pass a tapped list row to a callback and dismiss the
 * owning dialog. Kind 2 opens the player for a queue row. Kind 1 shows a rewarded ad before
 * reporting a result, and any other kind cancels a sleep timer and its alarm.
 */
package app.player

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.core.AdHelper
import app.core.App
import app.core.Preferences
import app.core.RewardedDismissCallback
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.service.AlarmReceiver
import com.google.android.gms.ads.rewarded.RewardItem
import kotlin.jvm.internal.Ref
import app.view2.showToast
import app.view2.findActivity
import app.view2.gone

class DispatchClickListener(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
    private val third: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                with(first as PopupMenu.PopupAdapter.PopupViewHolder) {
                    with(second as PopupMenu.PopupAdapter) {
                        val position = getBindingAdapterPosition()
                        // The position is read at click time. It is NO_POSITION while the row is
                        // being removed or the adapter has pending changes, and this check keeps
                        // items[-1] from being read.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick?.invoke(items[position], position)
                            (third as PopupMenu).run { dialog?.dismiss() }
                        }
                    }
                }
            }
            1 -> {
                with(first as TrialDialogHelper) {
                    val proceed = second as Ref.BooleanRef
                    val dislog = third as AlertDialog
                    // The result of findActivity is asserted non-null because a rewarded ad is
                    // shown from an Activity; a context with no activity behind it throws here.
                    val activity = context.findActivity()!!
                    val callback = ResultCallback(proceed, dislog)
                    // The premium case and the no-loaded-ad case both report false through the
                    // same callback right away, without showing anything.
                    if (AdHelper.isPremiumUser()) {
                        callback.invoke(false)
                    } else if (AdHelper.rewardedAd == null) {
                        callback.invoke(false)
                    } else {
                        val rewardRef = Ref.ObjectRef<RewardItem>()
                        val rewardedAd = AdHelper.rewardedAd
                        // The ad is read into a local so the null check still holds for the show
                        // call, even if AdHelper.rewardedAd changes.
                        if (rewardedAd != null) {
                            rewardedAd.fullScreenContentCallback = RewardedDismissCallback(callback, rewardRef)
                            // The reward listener stores the earned RewardItem in rewardRef, which
                            // was passed to RewardedDismissCallback above together with callback;
                            // rewardRef stays empty unless a reward is granted.
                            rewardedAd.show(activity) { reward -> rewardRef.element = reward }
                        }
                    }
                }
            }
            2 -> {
                with(
                    first as QueueDialog.QueueAdapter.QueueViewHolder
                ) {
                    with(second as QueueDialog.QueueAdapter) {
                        val position = getBindingAdapterPosition()
                        if (position != RecyclerView.NO_POSITION) {
                            (third as QueueDialog).openPlayer(items[position].toMediaItem())
                        }
                    }
                }
            }
            3 -> {
                with(
                    first as ScriptLinesDialog.ScriptLinesAdapter.ScriptLineViewHolder
                ) {
                    with(second as ScriptLinesDialog.ScriptLinesAdapter) {
                        val position = getBindingAdapterPosition()
                        if (position != RecyclerView.NO_POSITION) {
                            onLineClick?.invoke(lines[position], position)
                            (third as ScriptLinesDialog).run { dialog?.dismiss() }
                        }
                    }
                }
            }
            else -> {
                with(first as Ref.ObjectRef<CountDownTimer>) {
                    // The countdown may not exist yet, so a null element is skipped.
                    element?.cancel()
                    with(second as Group) {
                        this.gone()
                    }
                    with(third as Context) {
                        val context: Context = App.applicationContext
                        val intent: Intent = Intent (context, AlarmReceiver::class.java)
                        val flags: Int
                        // From Android 12 a PendingIntent must declare its mutability or creation
                        // throws, so FLAG_MUTABLE is passed there and no flag on older versions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            flags = PendingIntent.FLAG_MUTABLE
                        } else {
                            flags = 0
                        }
                        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(context, 1, intent, flags)
                        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        // AlarmManager.cancel removes alarms whose PendingIntent matches this one,
                        // so the AlarmReceiver target and request code 1 decide which alarm is
                        // dropped.
                        alarmManager.cancel(pendingIntent)
                        Preferences.setAlarmSleepTime(0L)
                        this.showToast(R.string.msg_timer_canceled, Toast.LENGTH_SHORT)
                    }
                }
            }
        }
    }
}
