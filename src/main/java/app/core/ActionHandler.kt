/*
 * Serves as both the completion listener for an in-app review request and a toolbar menu click
 * listener, and the three constructor values are read differently by whichever callback runs. When
 * the review request succeeds it starts the review flow and passes the outcome to a MultiListener.
 * When it fails it writes retry bookkeeping to SharedPreferences. Menu clicks handle three fixed
 * items directly and pass any other item to the optional callback held in third.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.listener.MultiListener
import app.player.ui.showSleepTimerDialog
import com.talvavio.lingo.R
import com.talvavio.lingo.activity.PurchaseActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

/**
 * Implements two unrelated callbacks. What first, second and third hold depends on which method
 * is called, and a wrong combination fails with ClassCastException at the casts.
 */
class ActionHandler(val first: Any?, val second: Any?, val third: Any?): OnCompleteListener<ReviewInfo>, Toolbar.OnMenuItemClickListener {
    override fun onComplete(task: Task<ReviewInfo>) { // first: ReviewManager, second: Activity, third: SharedPreferences
        val manager = first as ReviewManager
        val activity = second as Activity
        val pref = third as SharedPreferences
        // The ReviewInfo in task.result is read only after isSuccessful, because reading the
        // result of a failed Play Core task throws.
        if (task.isSuccessful) {
            val flow = manager.launchReviewFlow(activity, task.result)
            flow.addOnCompleteListener(MultiListener(8, pref, activity))
        } else {
            val retryCnt = pref.getInt("rta_retry_cnt", 0)
            // The core-ktx edit block writes all three values together and applies them
            // asynchronously. retryCnt is read first, so a stored 2 becomes 3, and a missing key
            // counts as 0, so the first failure stores 1.
            pref.edit {
                putLong("rta_ask_later_date", System.currentTimeMillis())
                putInt("rta_launch_times", 0)
                putInt("rta_retry_cnt", retryCnt + 1)
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean { // first: MaterialToolbar, second: Fragment, third: menu item callback
        val toolbar = first as MaterialToolbar
        val fragment = second as Fragment
        val itemSelected = third as ((MenuItem) -> Boolean)?
        when (item.itemId) {
            R.id.menu_timer -> {
                val context = toolbar.context
                showSleepTimerDialog(context)
            }
            R.id.menu_settings -> {
                fragment.findNavController().navigate(R.id.action_global_settings, null, null)
            }
            R.id.menu_upgrade_premium -> {
                val context = toolbar.context
                val intent = Intent(context, PurchaseActivity::class.java)
                // If a PurchaseActivity already sits in the task, these flags clear the activities
                // above it and reuse that instance instead of stacking a second copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(intent)
            }
            else -> {
                // Ids not handled above go to the optional callback. When third is null, the item
                // is reported as not consumed by returning false.
                return (itemSelected?.invoke(item)) ?: false
            }
        }

        // Only the three handled ids reach this line, so they always report the click as consumed.
        return true
    }
}
